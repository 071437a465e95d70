/*
 * A dialog button handler that runs GalleryActivity.exportFiles for its activity, ignoring both
 * the dialog and the button index.
 */
package app.gallery

import android.content.DialogInterface
import com.quadevan.gallery.GalleryActivity

class GalleryDeleteConfirmListener(private val activity: GalleryActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        GalleryActivity.exportFiles(activity)
    }
}
