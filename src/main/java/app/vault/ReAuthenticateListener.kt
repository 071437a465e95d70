/*
 * Reports a re-authentication task to a VerificationCallback, logging failures and passing the
 * mapped message to onError.
 */
package app.vault

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class ReAuthenticateListener(
    private val auth: BackendInteractor,
    private val callback: BackendInteractor.VerificationCallback
) : OnCompleteListener<Void> {

    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            callback.onSuccess()
        } else {
            Log.e(auth.logTag, "reAuthenticate:failure", task.exception)
            // A null exception still maps to the general error text.
            callback.onError(auth.errorMapper.toErrorMessage(task.exception))
        }
    }
}
