/*
 * Rx success callback that calls onDeleteDone, then reloads the album; it ignores the emitted
 * value.
 */
package app.trash

import com.quadevan.trash.TrashActivity

internal class TrashLoadedAction(
    private val activity: com.quadevan.trash.TrashActivity,
) : rx.functions.Action1<Any> {
    override fun call(t: Any) {
        activity.onDeleteDone()
        activity.loadAlbum()
    }
}
