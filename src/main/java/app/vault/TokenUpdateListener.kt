/*
 * Bridges a token-fetch Task to the Rx subscriber of its IdTokenRefresher owner: success emits one
 * Unit and completes, failure is logged under the backend's tag and passed on as the error.
 */
package app.vault

import android.util.Log

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.GetTokenResult

import rx.Subscriber

class TokenUpdateListener(
    val owner: IdTokenRefresher,
    private val callback: Subscriber<in Unit>
) : OnCompleteListener<GetTokenResult> {

    override fun onComplete(task: Task<GetTokenResult>) {
        when {
            task.isSuccessful -> {
                callback.onNext(Unit)
                callback.onCompleted()
            }
            else -> {
                Log.e(owner.backend.LOG_TAG, "updateTokenOnBackend:failure", task.exception)
                callback.onError(task.exception)
            }
        }
    }
}
