/*
 * Relays the result of a sign-in task to a VerificationCallback. Failures are logged with the
 * exception and turned into user text by the backend's ErrorMessageMapper.
 */
package app.vault

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult

class SignInListener(private val auth: BackendInteractor, private val callback: BackendInteractor.VerificationCallback) :
    OnCompleteListener<AuthResult> {

    override fun onComplete(task: Task<AuthResult>) {
        if (task.isSuccessful) {
            callback.onSuccess()
        } else {
            Log.e(auth.logTag, "signIn:failure", task.exception)
            // Credential errors, network errors and unverified-email errors each map to their own
            // message here.
            callback.onError(auth.errorMapper.toErrorMessage(task.exception))
        }
    }
}
