/*
 * Reports a password-reset task to a VerificationCallback, logging and mapping the exception to a
 * user message on failure.
 */
package app.vault

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class PasswordResetListener(private val auth: BackendInteractor, private val callback: BackendInteractor.VerificationCallback) :
    OnCompleteListener<Void> {

    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            callback.onSuccess()
        } else {
            Log.e(auth.logTag, "setPasswordReset:failure", task.exception)
            // The callback gets mapped text, never the raw exception.
            callback.onError(auth.errorMapper.toErrorMessage(task.exception))
        }
    }
}
