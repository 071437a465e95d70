/*
 * Dialog that asks the signed-in user for their password again before an action identified by an
 * integer code. On a fresh start it shows a spinner and asks the backend whether an account exists
 * for the stored email. EmailProviderCallback then records the email provider type and shows the
 * password form. ReAuthClickListener submits the password, and ReAuthResultCallback passes the
 * action code to the host through ReAuthListener.onActionCode. showError either reopens the form
 * or reports onReAuthError and dismisses. providerType is kept in instance state, so a recreated
 * dialog goes straight to the form.
 */
package app.account.ui

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.quadevan.R
import com.quadevan.VaultApp
import app.core.AppUtil
import app.di.component.DaggerApplicationComponent
import app.vault.BackendInteractor

class ReAuthenticateDialog : DialogFragment() {

    /**
     * Both are lateinit and assigned only by the injector in onCreate. onCreateView and
     * ReAuthClickListener read them, so neither may run before that.
     */
    lateinit var backendInteractor: BackendInteractor
    lateinit var appUtil: AppUtil

    private var loadingView: View? = null
    private var contentLayout: ViewGroup? = null
    private var passwordLayout: TextInputLayout? = null
    var passwordInput: TextInputEditText? = null
    private var reauthButton: Button? = null

    /**
     * Null until the account check succeeds. Any non-null value makes onCreateView skip the check
     * and show the form.
     */
    var providerType: String? = null
    private val providerTypeKey = "provider_type"

    val emailProviderType: String = "type_email"

    /**
     * Set in onAttach. It stays null when the host activity does not implement ReAuthListener, and
     * every result is then dropped silently.
     */
    var listener: ReAuthListener? = null

    fun showPasswordForm() {
        loadingView?.visibility = View.GONE
        contentLayout?.visibility = View.VISIBLE
        passwordLayout?.visibility = View.VISIBLE
        reauthButton?.visibility = View.VISIBLE
    }

    /**
     * Hides the whole content layout, password form included; showPasswordForm brings it back.
     */
    fun showLoading() {
        loadingView?.visibility = View.VISIBLE
        contentLayout?.visibility = View.GONE
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        listener = activity as? ReAuthListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (activity?.application as VaultApp).run {
            val component = appComponent as DaggerApplicationComponent
            component.reAuthenticateDialogInjector.injectMembers(this@ReAuthenticateDialog)
        }

        // Null on a fresh start, which makes onCreateView run the account check.
        providerType = savedInstanceState?.getString(providerTypeKey)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_re_authenticate, container, false)

        loadingView = view.findViewById(R.id.pb_loading)
        contentLayout = view.findViewById(R.id.layout_content)

        val title = view.findViewById<TextView>(R.id.tv_title)
        val message = view.findViewById<TextView>(R.id.tv_message)

        passwordLayout = view.findViewById(R.id.il_password)
        passwordInput = view.findViewById<TextInputEditText>(R.id.et_password)
                ?.apply { hint = getString(R.string.password_hint_with_limitations, 6, 20) }

        reauthButton = view.findViewById<Button>(R.id.btn_re_authenticate)
                ?.apply { setOnClickListener(ReAuthClickListener(this@ReAuthenticateDialog)) }

        // Example: on a fresh dialog with an email, the spinner shows and the check runs. If the
        // account is found, providerType becomes type_email and the form appears. If there is no
        // account or the check fails, showError dismisses, because providerType is still null.
        when (providerType) {
            null -> {
                val email = backendInteractor.email
                if (email == null) {
                    showError()
                } else {
                    showLoading()
                    backendInteractor.checkAccountExists(email, EmailProviderCallback(this@ReAuthenticateDialog))
                }
            }
            else -> showPasswordForm()
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(providerTypeKey, providerType)
        super.onSaveInstanceState(outState)
    }

    /**
     * Callbacks can arrive after dismissal, hence the isAdded guard. Only a wrong password on the
     * email form is recoverable: cancelling is re-enabled (ReAuthClickListener turned it off), the
     * form comes back and the text is toasted. Every other case, a null message included, goes to
     * the host and closes the dialog.
     */
    fun showError(errorMessage: String? = null) {
        if (isAdded) {
            if (providerType == emailProviderType && errorMessage != null && errorMessage == getString(R.string.error_invalid_password)) {
                isCancelable = true
                showPasswordForm()
                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show()
            } else {
                listener?.onReAuthError(errorMessage)
                dismiss()
            }
        }
    }

    interface ReAuthListener {
        fun onReAuthError(errorMessage: String?)
        fun onActionCode(actionCode: Int)
    }

    companion object Factory {

        val actionCodeKey: String = "action_code"

        /**
         * The action code travels in the arguments bundle so it survives recreation, and
         * ReAuthResultCallback reads it back on success.
         */
        fun newInstance(actionCode: Int): ReAuthenticateDialog {
            val args = Bundle()
            args.putInt(actionCodeKey, actionCode)

            val dialog = ReAuthenticateDialog()
            dialog.arguments = args
            return dialog
        }
    }
}
