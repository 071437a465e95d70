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
            // 1 is Window.FEATURE_NO_TITLE. It must be requested before any content is set, so it
            // is done at creation.
            if (hostWindow != null) hostWindow.requestFeature(1)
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
            // -1 is MATCH_PARENT for width and height, so the dialog fills the screen.
            if (window != null) window.setLayout(-1, -1)
        }
    }

    companion object {
        fun newInstance(): PurchaseSuccessDialog {
            val f = PurchaseSuccessDialog()
            return f
        }

        /** Dismisses the dialog, then finishes the host activity if there is one. */
        fun dismissAndFinish(dialog: PurchaseSuccessDialog) {
            dialog.dismiss()
            // If the fragment has no activity, the dialog is only dismissed.
            val host = dialog.activity
            host?.finish()
        }
    }
}
