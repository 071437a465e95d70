/*
 * A dialog button handler that runs GalleryActivity.deleteImageFromAlbum for its activity,
 * whatever dialog or button index it receives.
 */
package app.gallery

import android.content.DialogInterface
import com.quadevan.gallery.GalleryActivity

class GalleryConfirmClickListener(private val activity: GalleryActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        GalleryActivity.deleteImageFromAlbum(activity)
    }
}
