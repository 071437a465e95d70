/*
 * A click handler that opens VideoPlayerActivity for the gallery's current image id.
 */
package app.gallery

import android.view.View
import com.quadevan.gallery.GalleryActivity
import com.quadevan.gallery.VideoPlayerActivity

class VideoPlayerLaunchClickListener(private val activity: GalleryActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // The !! throws NullPointerException if currentImageId is still null at the time of the
        // click.
        activity.startActivity(VideoPlayerActivity.createIntent(activity, activity.currentImageId!!))
    }
}
