package app.cymelor

import com.quadevan.R

/**
 * Full-screen dialog shown after a successful purchase. Leaving it, by the
 * Continue button or by Back, dismisses it and finishes the host activity.
 */
class PurchaseSuccessDialog : androidx.fragment.app.DialogFragment() {
    override fun onCreateDialog(savedInstanceState: android.os.Bundle?): android.app.Dialog {
        val ctx = activity
        if (ctx != null) {
            val style = theme
            // Back goes through dismissAndFinish, so it also finishes the host activity, as
            // Continue does.
            val dialog = object : android.app.Dialog(ctx, style) {
                @Suppress("DEPRECATION")
                override fun onBackPressed() {
                    dismissAndFinish(this@PurchaseSuccessDialog)
                }
            }
            var hostWindow = dialog.window
            // FEATURE_NO_TITLE must be requested before any content is set, so it is done at
            // creation.
            if (hostWindow != null) hostWindow.requestFeature(android.view.Window.FEATURE_NO_TITLE)
            return dialog
        }
        // With no activity, the default dialog is used, which lacks the Back override.
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: android.os.Bundle?,
    ): android.view.View? {
        val view = inflater.inflate(R.layout.dialog_purchase_success, container, false)!!
        val continueButton = view.findViewById<android.widget.Button>(R.id.btn_success_purchase_continue)
        continueButton.setOnClickListener { dismissAndFinish(this) }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        val dialog = getDialog()
        if (dialog != null) {
            val window = dialog.window
            // The dialog fills the screen.
            if (window != null) window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    companion object {
        fun newInstance(): PurchaseSuccessDialog {
            return PurchaseSuccessDialog()
        }

        /** Dismisses the dialog, then finishes the host activity if there is one. */
        fun dismissAndFinish(dialog: PurchaseSuccessDialog) {
            dialog.dismiss()
            // If the fragment has no activity, the dialog is only dismissed.
            dialog.activity?.finish()
        }
    }
}
