/*
 * Dialog about the verification email with four mutually exclusive views: the normal layout with
 * continue and resend buttons, a resend spinner, a success layout and an error layout.
 * resendVerificationEmail switches to the spinner and asks the backend to send the email.
 * ResendEmailCallback then stores the outcome text in successMessage or errorMessage and calls the
 * matching show method. Both messages are saved in instance state, and onCreateView picks the view
 * from them, so a recreated dialog shows the last outcome again.
 */
package app.account.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.quadevan.R
import com.quadevan.VaultApp
import app.di.component.DaggerApplicationComponent
import app.vault.BackendInteractor
import app.vault.VaultPreferences
import unnamed.DialogDismissClickListener

class VerificationEmailDialog : DialogFragment() {

    /**
     * These view references stay null until onCreateView runs. Every access uses ?., so state
     * methods called earlier change nothing on screen.
     */
    private var normalLayout: ViewGroup? = null
    private var resendProgress: ProgressBar? = null
    private var successLayout: ViewGroup? = null
    private var successText: TextView? = null
    private var errorLayout: ViewGroup? = null
    private var errorText: TextView? = null
    private var retryButton: TextView? = null

    lateinit var backendInteractor: BackendInteractor

    @JvmField var prefManager: VaultPreferences? = null

    /**
     * Written by ResendEmailCallback and never cleared in this class. After a failed and then a
     * successful resend both are set, and onCreateView shows success.
     */
    var successMessage: String? = null
    var errorMessage: String? = null

    private val successMessageKey = "success_message"
    private val errorMessageKey = "error_message"

    /**
     * Hides the spinner that resendVerificationEmail shows and leaves only the error layout
     * visible with the stored text.
     */
    fun showErrorState() {
        resendProgress?.visibility = View.GONE
        normalLayout?.visibility = View.GONE
        successLayout?.visibility = View.GONE
        errorLayout?.visibility = View.VISIBLE
        errorText?.text = errorMessage
    }

    fun showSuccessState() {
        resendProgress?.visibility = View.GONE
        normalLayout?.visibility = View.GONE
        successLayout?.visibility = View.VISIBLE
        errorLayout?.visibility = View.GONE
        successText?.text = successMessage
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        (activity?.application as VaultApp).run {
            val component = appComponent as DaggerApplicationComponent
            component.verificationEmailDialogInjector.injectMembers(this@VerificationEmailDialog)
        }

        super.onCreate(savedInstanceState)

        // Both are null on a fresh start, which selects the normal layout in onCreateView.
        successMessage = savedInstanceState?.getString(successMessageKey)
        errorMessage = savedInstanceState?.getString(errorMessageKey)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_verification_email, container, false)

        normalLayout = view.findViewById<ViewGroup>(R.id.layout_normal)

        // The continue, resend and retry buttons each get a DialogDismissClickListener. The only
        // difference is the int passed with this dialog: 0, 1 or 2.
        view.findViewById<View>(R.id.btn_continue)?.apply { setOnClickListener(DialogDismissClickListener(0, this@VerificationEmailDialog)) }
        view.findViewById<View>(R.id.btn_resend_email)?.apply { setOnClickListener(DialogDismissClickListener(1, this@VerificationEmailDialog)) }

        resendProgress = view.findViewById<ProgressBar>(R.id.pb_resending)

        successLayout = view.findViewById<ViewGroup>(R.id.layout_resend_success)
        successText = view.findViewById<TextView>(R.id.tv_message_resend_success)

        errorLayout = view.findViewById<ViewGroup>(R.id.layout_resend_error)
        errorText = view.findViewById<TextView>(R.id.tv_message_resend_error)
        retryButton = view.findViewById<TextView>(R.id.btn_retry)?.apply { setOnClickListener(DialogDismissClickListener(2, this@VerificationEmailDialog)) }

        when {
            successMessage != null -> showSuccessState()
            errorMessage != null -> showErrorState()
            else -> {
                resendProgress?.visibility = View.GONE
                normalLayout?.visibility = View.VISIBLE
                successLayout?.visibility = View.GONE
                errorLayout?.visibility = View.GONE
            }
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Null messages are stored as null, so getString in onCreate returns null and the unset state
     * is kept.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(successMessageKey, successMessage)
        outState.putString(errorMessageKey, errorMessage)

        super.onSaveInstanceState(outState)
    }

    companion object Factory {

        fun newInstance(): VerificationEmailDialog {
            return VerificationEmailDialog()
        }

        @JvmStatic
        fun resendVerificationEmail(fragment: VerificationEmailDialog) {
            fragment.resendProgress?.visibility = View.VISIBLE
            fragment.normalLayout?.visibility = View.GONE
            fragment.successLayout?.visibility = View.GONE
            fragment.errorLayout?.visibility = View.GONE

            fragment.backendInteractor.sendVerificationEmail(ResendEmailCallback(fragment))
        }
    }
}
