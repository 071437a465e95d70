/*
 * Login completes whether linking fails or succeeds. The error message is dropped, and only
 * success logs an account creation.
 */
package app.account.ui

import com.quadevan.account.LoginEmailActivity
import app.vault.BackendInteractor

class LinkEmailCallback(private val activity: LoginEmailActivity) : BackendInteractor.VerificationCallback {

    override fun onError(message: String) {
        activity.completeLogin()
    }

    override fun onSuccess() {
        activity.analytics.logAccountCreated()
        activity.completeLogin()
    }
}
