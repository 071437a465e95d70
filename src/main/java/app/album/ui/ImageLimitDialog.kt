/*
 * Dialog fragment with no title, shown when the free image limit is reached. Its message is filled
 * with fixed free image and video counts, and its upgrade button leads to the premium screen. An
 * empty-trash button appears only when the argument says the trash holds images.
 * Factory.newInstance puts that flag in the fragment arguments, which are kept if the fragment is
 * recreated. The companion helpers start the target activities and do nothing once the fragment is
 * detached.
 */
package app.album.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.quadevan.R
import com.quadevan.pref_premium.CymeLorActivity
import com.quadevan.trash.TrashActivity

class ImageLimitDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Hides the title bar; requestFeature has to run before the window receives its content.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_image_limit_exceeded, container, false)

        val numFreeImages = 50
        val numFreeVideos = 5000

        val messageTextView = view.findViewById<TextView>(R.id.tv_message)
        messageTextView.text = getString(R.string.message_free_storage_limit_exceeded, numFreeImages, numFreeVideos)

        view.findViewById<View>(R.id.btn_upgrade_premium).setOnClickListener(ButtonListener(0, this))

        // Missing arguments or a missing key default to false, which hides the empty-trash button.
        val hasImagesInTrash = arguments?.getBoolean(trashFlagKey, false) ?: false
        view.findViewById<View>(R.id.btn_empty_trash).apply {
            visibility = if (hasImagesInTrash) View.VISIBLE else View.GONE
            setOnClickListener(ButtonListener(1, this@ImageLimitDialog))
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class Factory {
        fun newInstance(hasImagesInTrash: Boolean): ImageLimitDialog {
            return ImageLimitDialog().apply {
                val extras = Bundle()
                extras.putBoolean(trashFlagKey, hasImagesInTrash)
                arguments = extras
            }
        }
    }

    companion object {

        @JvmField
        val factory = Factory()

        private val trashFlagKey = "has_images_in_trash"

        fun openPremium(dialog: ImageLimitDialog) {
            // activity is null once the fragment is detached, and then no screen is started.
            dialog.activity?.let {
                dialog.startActivity(CymeLorActivity.createIntent(it, CymeLorActivity.imageLimitExceededKey))
            }
        }

        fun openTrash(dialog: ImageLimitDialog) {
            dialog.activity?.let {
                dialog.startActivity(TrashActivity.createIntent(it))

            }
        }
    }
}
