/*
 * RxJava error handler. While the activity is alive, it ends the sync state and shows the generic
 * error text, ignoring the throwable's details.
 */
package app.account.ui

import com.quadevan.R
import com.quadevan.account.PrefAccountActivity
import rx.functions.Action1

class ShowErrorAction(private val activity: PrefAccountActivity) : Action1<Throwable> {

    override fun call(t: Throwable?) {
        if (!activity.isDestroyed) {
            activity.onSyncCompleted()

            val message = activity.getString(R.string.error_general)
            activity.showMessage(message)
        }
    }
}
