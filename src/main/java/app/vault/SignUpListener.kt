/*
 * Relays the result of an account-creation task to a VerificationCallback, logging failures and
 * sending the mapped user message to onError.
 */
package app.vault

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult

class SignUpListener(private val auth: BackendInteractor, private val callback: BackendInteractor.VerificationCallback) :
    OnCompleteListener<AuthResult> {

    override fun onComplete(task: Task<AuthResult>) {
        if (task.isSuccessful) {
            callback.onSuccess()
        } else {
            Log.e(auth.logTag, "signUp:failure", task.exception)
            // A null task exception produces the general error text.
            callback.onError(auth.errorMapper.toErrorMessage(task.exception))
        }
    }
}
