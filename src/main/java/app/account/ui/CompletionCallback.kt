package app.account.ui

import com.quadevan.account.LoginEmailActivity
import app.vault.BackendInteractor

class CompletionCallback(private val activity: LoginEmailActivity) : BackendInteractor.VerificationCallback {

    override fun onError(message: String) {
        activity.showContent()
        activity.showSnackbar(message)
    }

    /**
     * Success leaves the progress state showing and sends the verification email.
     */
    override fun onSuccess() {
        activity.sendVerificationEmail()
    }
}
