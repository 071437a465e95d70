/*
 * Rx error callback that calls onDeleteDone, then shows the general error string through the
 * activity.
 */
package app.trash

import com.quadevan.R
import com.quadevan.trash.TrashActivity

internal class TrashErrorAction(
    private val activity: com.quadevan.trash.TrashActivity,
) : rx.functions.Action1<Throwable> {
    override fun call(t: Throwable) {
        activity.onDeleteDone()
        val msg = activity.getString(R.string.error_general)
        activity.showMessage(msg)
    }
}
