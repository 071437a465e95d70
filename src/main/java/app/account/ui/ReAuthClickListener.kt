/*
 * Submits the re-entered password. It shows the spinner, blocks cancelling and hides the keyboard,
 * then reauthenticates the current user with an email credential. ReAuthenticateListener routes
 * the result to ReAuthResultCallback.
 */
package app.account.ui

import android.view.View
import com.google.firebase.auth.EmailAuthProvider
import app.vault.ReAuthenticateListener

class ReAuthClickListener(private val fragment: ReAuthenticateDialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        val password = fragment.passwordInput?.text.toString()

        // An empty password does nothing, so the form stays as it is.
        if (password.isNotEmpty()) {
            fragment.showLoading()

            fragment.isCancelable = false
            fragment.passwordInput?.let { fragment.appUtil.hideKeyboard(it) }

            val userEmail = fragment.backendInteractor.email
            if (userEmail != null) {
                val credential = EmailAuthProvider.getCredential(userEmail, password)
                val interactor = fragment.backendInteractor
                val callback = ReAuthResultCallback(fragment)
                // With no current user, showError() runs with a null message, which always
                // dismisses the dialog.
                interactor.auth.currentUser?.reauthenticate(credential)
                        ?.addOnCompleteListener(ReAuthenticateListener(interactor, callback))
                        ?: fragment.showError()
            } else {
                fragment.showError()
            }
        }
    }
}
