/*
 * Completes the reload flow from ReloadAuthDataAction. On success it emits Unit once and completes
 * the subscriber; on failure it logs under the action's backend tag.
 */
package app.vault

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import rx.Subscriber

class ReloadAuthDataListener(
    private val auth: ReloadAuthDataAction,
    private val callback: Subscriber<in Unit>
) : OnCompleteListener<Void> {

    override fun onComplete(reAuthDataTask: Task<Void>) {
        if (reAuthDataTask.isSuccessful) {
            callback.onNext(Unit)
            callback.onCompleted()
        } else {
            Log.e(auth.backend.logTag, "reloadAuthData:failure", reAuthDataTask.exception)
            // The raw task exception is passed on without mapping, unlike the VerificationCallback
            // listeners, and it may be null.
            callback.onError(reAuthDataTask.exception)
        }
    }
}
