/*
 * Sign-in result: a failure restores the form and shows the message in a snackbar, and a success
 * logs the sign-in and completes login.
 */
package app.account.ui

import com.quadevan.account.LoginEmailActivity
import app.vault.BackendInteractor

class SignInCallback(private val activity: LoginEmailActivity) : BackendInteractor.VerificationCallback {

    override fun onError(message: String) {
        activity.showContent()
        activity.showSnackbar(message)
    }

    override fun onSuccess() {
        activity.analytics.logSignIn()
        activity.completeLogin()
    }
}
