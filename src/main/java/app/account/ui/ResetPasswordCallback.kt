/*
 * Handles the password reset result on the login screen. Either way the content is shown again: an
 * error shows a snackbar with the message, and success shows an indefinite one.
 */
package app.account.ui

import android.text.Html
import com.google.android.material.snackbar.Snackbar
import com.quadevan.R
import com.quadevan.account.LoginEmailActivity
import app.vault.BackendInteractor

class ResetPasswordCallback(private val activity: LoginEmailActivity) : BackendInteractor.VerificationCallback {

    override fun onError(message: String) {
        activity.showContent()
        activity.showSnackbar(message)
    }

    override fun onSuccess() {
        activity.showContent()

        val message = activity.getString(R.string.message_password_reset_sent)

        val content = activity.contentLayout
        if (content != null) {
            // A font tag wraps the message to fix its color. The snackbar stays until OK is
            // tapped, and the no-op listener leaves dismissal to the snackbar.
            Snackbar.make(content, Html.fromHtml("<font color=\"#ffffff\">$message</font>"), Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.btn_ok, EmptyClickListener).show()
        }
    }
}
