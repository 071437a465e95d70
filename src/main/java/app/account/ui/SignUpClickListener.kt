/*
 * Starts an email sign-up. The password is checked locally first, then the account is created.
 * SignUpListener passes the result to CompletionCallback, which sends the verification email or
 * restores the form on error.
 */
package app.account.ui

import android.view.View
import com.quadevan.R
import com.quadevan.account.LoginEmailActivity
import app.vault.SignUpListener

class SignUpClickListener(private val activity: LoginEmailActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Only the email is trimmed; the password is used exactly as typed.
        val email = activity.emailField?.text.toString().trim()
        val password = activity.passwordField?.text.toString()

        if (!activity.isValidPassword(password)) {
            val message = activity.getString(R.string.error_insecure_password, 6, 20)
            activity.showSnackbar(message)
        } else {
            activity.showProgress()

            val callback = CompletionCallback(activity)
            val interactor = activity.backendInteractor
            val task = interactor.auth.createUserWithEmailAndPassword(email, password)
            task.addOnCompleteListener(SignUpListener(interactor, callback))
        }
    }
}
