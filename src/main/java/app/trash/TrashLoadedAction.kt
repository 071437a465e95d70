package app.trash

import com.quadevan.trash.TrashActivity

internal class TrashLoadedAction<T>(
    private val activity: com.quadevan.trash.TrashActivity,
) : b0.g.b {
    override fun call(t: Any) {
        // The cast throws ClassCastException for any value other than d_2.
        val unit = t as w.d_2
        TrashActivity.onDeleteDone(activity)
        TrashActivity.reloadAlbum(activity)
    }
}
