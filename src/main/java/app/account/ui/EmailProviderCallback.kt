/*
 * Receives the account lookup result for ReAuthenticateDialog. A found account sets the email
 * provider type and shows the password form. No account, or an error, makes the dialog report an
 * error.
 */
package app.account.ui

import app.vault.BackendInteractor

class EmailProviderCallback(private val fragment: ReAuthenticateDialog) : BackendInteractor.AuthCallback {

    override fun onSignInMethodFound() {
        fragment.providerType = fragment.emailProviderType
        fragment.showPasswordForm()
    }

    override fun onNoAccount() {
        fragment.showError()
    }

    override fun onError(message: String) {
        fragment.showError(message)
    }
}
