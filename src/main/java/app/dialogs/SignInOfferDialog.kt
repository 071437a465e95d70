/*
 * Offers sign-in in one of two variants, selected by an int stored in the fragment arguments. Type
 * 1 is the backup offer and type 2 the PIN recovery offer. On first creation, onCreate clears the
 * preference flag that belongs to that variant. onCreateView fills in the image and title for the
 * variant and wires the primary button to the login screen and the secondary button to dismiss.
 */
package app.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.vault.VaultPreferences
import app.di.component.DaggerApplicationComponent
import com.quadevan.R
import com.quadevan.VaultApp
import com.quadevan.account.LoginEmailActivity
import javax.inject.Inject

class SignInOfferDialog : DialogFragment() {

    companion object SignInOfferFactory {

        /**
         * Keeping the type in arguments lets the fragment framework restore it when the dialog is
         * recreated, which a constructor parameter would not survive.
         */
        fun create(dialogType: Int) : SignInOfferDialog {
            val args = Bundle()
            args.putInt("dialog_type", dialogType)

            val dialog = SignInOfferDialog()
            dialog.arguments = args

            return dialog
        }
    }

    @Inject lateinit var prefManager: VaultPreferences

    private var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        ((activity?.application as VaultApp)
                .appComponent as DaggerApplicationComponent)
                .signInOfferDialogInjector
                .injectMembers(this)

        super.onCreate(savedInstanceState)

        // Runs only on first creation, so each variant's flag is written once per showing.
        if (savedInstanceState == null) {
            // Dialog type 1 is the backup offer, 2 the PIN recovery offer
            val dlgType = arguments?.getInt("dialog_type", 1) ?: 1
            // Types other than 1 and 2 write no flag.
            when (dlgType) {
                1 -> prefManager.prefs
                        .edit()
                        .putBoolean("show_sign_in_backup_offer", false)
                        .apply()

                2 -> prefManager.prefs
                        .edit()
                        .putBoolean("show_sign_in_pin_offer", false)
                        .apply()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Stored in the field before bindContent is called, since bindContent looks up its views
        // through rootView.
        rootView = inflater.inflate(R.layout.dialog_sign_in_offer, container, false)

        // When no type was stored this defaults to 1, the backup variant, matching onCreate.
        val dlgType = arguments?.getInt("dialog_type", 1) ?: 1
        // For any other type the layout keeps the image and title it was inflated with.
        when (dlgType) {
            1 -> {
                bindContent(
                        R.drawable.image_cloud_disabled,
                        R.string.dialog_sign_in_offer_title_backup)
            }

            2 -> {
                bindContent(
                        R.drawable.image_pin_recovery_disabled,
                        R.string.dialog_sign_in_offer_title_pin)
            }
        }

        // Type 0 opens the login screen and then dismisses, while type 1 only dismisses.
        rootView?.findViewById<Button>(R.id.btn_upgrade_premium)
                ?.setOnClickListener(SignInOfferClickHandler(0, this@SignInOfferDialog))
        rootView?.findViewById<TextView>(R.id.btn_secondary_action)
                ?.setOnClickListener(SignInOfferClickHandler(1, this@SignInOfferDialog))

        return rootView
    }

    /**
     * Uses safe calls, so it does nothing when rootView is still null or when a view id is missing
     * from the layout.
     */
    private fun bindContent(imageRes: Int, stringRes: Int) {
        rootView?.findViewById<ImageView>(R.id.iv_dialog_image)?.setImageResource(imageRes)
        rootView?.findViewById<TextView>(R.id.tv_dialog_title)?.setText(stringRes)
    }

    /**
     * No-op when the fragment has no activity.
     */
    private fun openLogin() {
        activity?.let {
            it.startActivity(LoginEmailActivity.createEntryIntent(it))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Works like the intruder handler: the type picks the action, and any type other than 0 or 1
     * throws.
     */
    class SignInOfferClickHandler(
            private val type: Int,
            private val dialog: SignInOfferDialog) : View.OnClickListener {

        override fun onClick(v: View) {
            when (type) {
                0 -> {
                    dialog.openLogin()
                    dialog.dismiss()
                }

                1 -> {
                    dialog.dismiss()
                }

                else -> throw NullPointerException()
            }
        }
    }

}
