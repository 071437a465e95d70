package app.trash

import com.quadevan.R
import com.quadevan.trash.TrashActivity

internal class TrashErrorAction<T>(
    private val activity: com.quadevan.trash.TrashActivity,
) : b0.g.b {
    override fun call(t: Any) {
        val e = t as Throwable
        // The delete state ends on failure too; only a generic message is shown.
        TrashActivity.onDeleteDone(activity)
        val msg = activity.getString(R.string.error_general)
        activity.showError(msg)
    }
}
