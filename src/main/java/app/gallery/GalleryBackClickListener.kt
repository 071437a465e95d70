/*
 * Forwards a click on any view it is set on to the activity's onBackPressed, the same path as the
 * system back key.
 */
package app.gallery

import android.view.View
import com.quadevan.gallery.GalleryActivity

class GalleryBackClickListener(private val activity: GalleryActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.onBackPressed()
    }
}
