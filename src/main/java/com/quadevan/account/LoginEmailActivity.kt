/*
 * Runs a staged email sign-in screen. The user enters an email, which is format-checked and looked
 * up on the backend. The form then turns into either a sign-in form with password reset or a
 * sign-up form. Mode 2 skips the lookup by prefilling the backend's current email. showProgress
 * and showContent swap a spinner for the form around each backend call. Helper listener and
 * callback classes are handed this activity.
 */
package com.quadevan.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.quadevan.R
import unnamed.LoginClickListener
import app.core.BaseActivity
import app.account.ui.DialogConfirmListener
import app.account.ui.EmptyDialogListener
import app.account.ui.LinkEmailCallback
import app.account.ui.ResetPasswordCallback
import app.account.ui.SignInCallback
import app.account.ui.SignUpClickListener
import app.vault.BackendInteractor
import app.vault.PasswordResetListener
import app.vault.SignInListener
import java.util.regex.Pattern

class LoginEmailActivity : BaseActivity() {

    companion object {

        /**
         * Mode 1 starts at the email-only stage and, on success, goes on to account settings.
         */
        fun createEntryIntent(context: Context): Intent =
            Intent(context, LoginEmailActivity::class.java)
                .putExtra("screen_mode", 1)

        /**
         * Mode 2 opens straight at sign-in with the stored email and, on success, only returns a
         * result.
         */
        fun createSignInIntent(context: Context): Intent =
            Intent(context, LoginEmailActivity::class.java)
                .putExtra("screen_mode", 2)

    }

    private val TAG = "TAGGG : ${LoginEmailActivity::class.java.simpleName}"

    @JvmField var contentLayout: ViewGroup? = null
    private var progressView: View? = null

    private var toolbar: Toolbar? = null

    @JvmField var emailField: EditText? = null
    private var passwordLayout: TextInputLayout? = null
    @JvmField var passwordField: TextInputEditText? = null

    private var identifyButton: Button? = null
    private var signUpButton: Button? = null
    private var signInButton: Button? = null
    private var forgotPasswordButton: View? = null

    /**
     * The range is inclusive: length 5 fails, 6 and 20 pass. The same bounds feed the password
     * hint and the warning text.
     */
    fun isValidPassword(password: String): Boolean = password.length in 6..20

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login_email)

        contentLayout = findViewById(R.id.layout_content)

        toolbar = findViewById(R.id.toolbar)
        toolbar?.setNavigationIcon(R.drawable.ic_back)
        toolbar?.setNavigationOnClickListener(
            LoginClickListener(
                0,
                this
            )
        )

        emailField = findViewById(R.id.et_email)
        passwordLayout = findViewById(R.id.et_password_layout)
        passwordField = findViewById(R.id.et_password)
        passwordField?.hint =
            getString(R.string.password_hint_with_limitations, 6, 20)

        identifyButton = findViewById(R.id.btn_identify)
        identifyButton?.setOnClickListener(LoginClickListener(1, this))

        signUpButton = findViewById(R.id.btn_sign_up)
        signInButton = findViewById(R.id.btn_sign_in)
        forgotPasswordButton = findViewById(R.id.btn_forgot_password)

        progressView = findViewById(R.id.progress)

        // Screen mode 1 asks for the email first, mode 2 goes straight to sign in
        when (intent.getIntExtra("screen_mode", 1)) {
            2 -> {
                emailField?.setText(backendInteractor.email)
                showSignInMode()
            }
            // This is the email-only stage. The password field and every action button except
            // identify stay hidden until identifyEmail learns whether the account exists. A
            // missing extra lands here, and any value other than 1 or 2 leaves the layout as
            // inflated.
            1 -> {
                toolbar?.title = ""
                emailField?.isEnabled = true
                passwordLayout?.visibility = View.GONE
                identifyButton?.visibility = View.VISIBLE
                signInButton?.visibility = View.GONE
                signUpButton?.visibility = View.GONE
                forgotPasswordButton?.visibility = View.GONE
            }
        }
    }

    fun identifyEmail(email: String) {
        if (email.isEmpty() || !Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE).matcher(email).matches()) {
            emailField?.error = getString(R.string.error_incorrect_email)
        } else {
            showProgress()
            // Each outcome calls showContent first, because showProgress hid the form.
            backendInteractor.checkAccountExists(email, object : BackendInteractor.AuthCallback {

                override fun onSignInMethodFound() {
                    showContent()
                    showSignInMode()
                }

                // When there is no account, the email is locked, the password field opens and only
                // the sign-up button shows. Its click goes to SignUpClickListener.
                override fun onNoAccount() {
                    showContent()
                    toolbar?.title = getString(R.string.message_welcome_sign_up)
                    emailField?.isEnabled = false
                    passwordLayout?.visibility = View.VISIBLE
                    identifyButton?.visibility = View.GONE
                    signInButton?.visibility = View.GONE
                    signUpButton?.visibility = View.VISIBLE
                    signUpButton?.setOnClickListener(SignUpClickListener(this@LoginEmailActivity))
                    forgotPasswordButton?.visibility = View.GONE
                }

                override fun onError(message: String) {
                    showContent()
                    showMessage(message)
                }

            })
        }
    }

    fun showSignInMode() {
        toolbar?.title = getString(R.string.message_welcome_sign_in)
        emailField?.isEnabled = false
        passwordLayout?.visibility = View.VISIBLE
        identifyButton?.visibility = View.GONE
        signInButton?.visibility = View.VISIBLE
        signUpButton?.visibility = View.GONE
        // The email is trimmed but the password is not, so leading or trailing spaces count toward
        // the 6 to 20 length check.
        signInButton?.setOnClickListener {
            val email = emailField?.text.toString().trim()
            val password = passwordField?.text.toString()
            if (!isValidPassword(password)) {
                val warning = getString(R.string.error_insecure_password, 6, 20)
                showMessage(warning)
            } else {
                showProgress()
                val interactor = backendInteractor
                val callback = SignInCallback(this@LoginEmailActivity)
                // The Task's completion goes to SignInListener, together with the interactor and a
                // SignInCallback wrapping this activity.
                interactor.auth.signInWithEmailAndPassword(email, password)
                    .addOnCompleteListener(SignInListener(interactor, callback))
            }
        }
        forgotPasswordButton?.visibility = View.VISIBLE
        // The keyboard is hidden before the dialog opens. The message shows the trimmed email, and
        // confirming is handled by DialogConfirmListener.
        forgotPasswordButton?.setOnClickListener {
            contentLayout?.let { appUtil.hideKeyboard(it) }
            createAlertDialogBuilder()
                .setTitle(R.string.reset_password_title)
                .setMessage(
                    getString(
                        R.string.reset_password_message,
                        emailField?.text.toString().trim()
                    )
                )
                .setPositiveButton(
                    R.string.btn_send_password_reset,
                    DialogConfirmListener(this@LoginEmailActivity)
                )
                .setNegativeButton(R.string.btn_cancel, EmptyDialogListener)
                .create()
                .show()
        }
    }

    fun showProgress() {
        progressView?.visibility = View.VISIBLE
        contentLayout?.visibility = View.GONE
    }

    internal fun showContent() {
        progressView?.visibility = View.GONE
        contentLayout?.visibility = View.VISIBLE
    }

    /**
     * RESULT_OK is reported to the caller. Only mode 1, or a missing extra, also opens account
     * settings with sync enabled. Mode 2 just returns.
     */
    fun finishWithSuccess() {
        setResult(RESULT_OK)
        if (intent.getIntExtra("screen_mode", 1) == 1) {
            startActivity(PrefAccountActivity.createIntent(this, true))
        }
        finish()
    }

    fun sendPasswordReset() {
        showProgress()
        val interactor = backendInteractor
        val email = emailField?.text.toString().trim()
        val callback = ResetPasswordCallback(this)
        // useAppLanguage sets the Firebase Auth language to the app's locale, so the reset email
        // goes out in that language.
        interactor.auth.useAppLanguage()
        interactor.auth.sendPasswordResetEmail(email)
            .addOnCompleteListener(PasswordResetListener(interactor, callback))
    }

    /**
     * These four one-liners are aliases that forward to the methods named in their bodies.
     */
    fun completeLogin() = finishWithSuccess()

    fun sendResetEmail() = sendPasswordReset()

    fun sendVerificationEmail() = linkEmail()

    fun showSnackbar(message: String) = showMessage(message)

    fun linkEmail() {
        backendInteractor.sendVerificationEmail(LinkEmailCallback(this))
    }

    /**
     * The message is wrapped in a white font tag and parsed as HTML, so any markup in it is
     * rendered too. Nothing is shown while contentLayout is null.
     */
    fun showMessage(message: String) {
        contentLayout?.let {
            Snackbar.make(
                it,
                Html.fromHtml("<font color=\"#ffffff\">$message</font>"),
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

}
