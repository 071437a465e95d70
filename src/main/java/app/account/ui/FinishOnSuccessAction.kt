/*
 * RxJava success handler. It logs the account deletion even when the activity is gone, and it ends
 * the sync and finishes the activity only while the activity is alive.
 */
package app.account.ui

import com.quadevan.account.PrefAccountActivity
import rx.functions.Action1

class FinishOnSuccessAction(private val activity: PrefAccountActivity) : Action1<Unit> {

    override fun call(t: Unit?) {
        activity.analytics.logAccountDeleted()

        if (!activity.isDestroyed) {
            activity.onSyncCompleted()
            activity.finish()
        }
    }
}
