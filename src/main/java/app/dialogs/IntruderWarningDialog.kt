/*
 * Shows a one-off warning dialog whose first button opens the gallery and whose second button only
 * closes it. On first creation, onCreate injects prefManager and stores false under
 * "show_intruder_warning". onCreateView inflates the layout and attaches a click handler to each
 * button. Each handler holds a type that picks its action and calls back into the dialog.
 */
package app.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.vault.VaultPreferences
import app.di.component.DaggerApplicationComponent
import com.quadevan.R
import com.quadevan.VaultApp
import com.quadevan.gallery.GalleryActivity
import javax.inject.Inject

class IntruderWarningDialog : DialogFragment() {

    companion object IntruderWarningFactory {

        fun create() : IntruderWarningDialog {
            return IntruderWarningDialog()
        }
    }

    @Inject lateinit var prefManager: VaultPreferences

    /**
     * Same as SignInOfferDialog, but uses the intruderWarningDialogInjector. prefManager must be set
     * before it is read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ((activity?.application as VaultApp)
                .appComponent as DaggerApplicationComponent)
                .intruderWarningDialogInjector
                .injectMembers(this)

        super.onCreate(savedInstanceState)

        // A restored instance gets a non-null bundle, so the flag is written once per showing and
        // not again after a configuration change.
        if (savedInstanceState == null) {
            // apply() writes asynchronously, so a read made straight after may still see the old
            // value.
            prefManager.prefs.edit().putBoolean("show_intruder_warning", false).apply()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The feature must be requested before the dialog gets its content view, which
        // DialogFragment sets only after onCreateView.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because DialogFragment puts the returned view into the dialog
        // itself.
        val rootView = inflater.inflate(R.layout.dialog_intruder_warning, container, false)

        rootView.findViewById<Button>(R.id.btn_open)
                .setOnClickListener(IntruderWarningClickHandler(0, this@IntruderWarningDialog))
        rootView.findViewById<TextView>(R.id.btn_cancel).setOnClickListener(IntruderWarningClickHandler(1, this@IntruderWarningDialog))
        return rootView
    }

    /**
     * Does nothing once the fragment is detached, because activity is then null.
     */
    private fun openGallery() {
        activity?.let {
            it.startActivity(GalleryActivity.createIntent(it))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Nested rather than inner, it reaches the private openGallery through the dialog reference.
     * Type 0 opens the gallery and closes the dialog, type 1 only closes it, and any other type
     * throws.
     */
    class IntruderWarningClickHandler(
            private val type: Int,
            private val dialog: IntruderWarningDialog) : View.OnClickListener {

        override fun onClick(v: View) {
            when (type) {
                0 -> {
                    // The gallery is started before dismiss() so the fragment still has its
                    // activity.
                    dialog.openGallery()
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
