/*
 * A dialog button handler that calls GalleryActivity.deleteImage for its activity, ignoring the
 * dialog and which button was pressed.
 */
package app.gallery

import android.content.DialogInterface
import com.quadevan.gallery.GalleryActivity

class GalleryClearClickListener(private val activity: GalleryActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        GalleryActivity.deleteImage(activity)
    }
}
