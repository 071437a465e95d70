/*
 * Turns a resend result into text on VerificationEmailDialog and switches the dialog to the
 * matching state. Results are ignored once the dialog is no longer added.
 */
package app.account.ui

import com.quadevan.R
import app.vault.BackendInteractor

class ResendEmailCallback(private val fragment: VerificationEmailDialog) : BackendInteractor.VerificationCallback {

    override fun onError(message: String) {
        if (fragment.isAdded) {
            fragment.errorMessage = message
            fragment.showErrorState()
        }
    }

    override fun onSuccess() {
        if (fragment.isAdded) {
            // Without a stored email, the literal "Error" is formatted into the success text.
            val email = fragment.backendInteractor.email ?: "Error"
            fragment.successMessage = fragment.getString(R.string.dialog_verify_email_resend_success, email)
            fragment.showSuccessState()
        }
    }
}
