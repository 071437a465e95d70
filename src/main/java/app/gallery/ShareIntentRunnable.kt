/*
 * Builds a share intent for a single media id and offers a chooser for it. run() builds the intent
 * on the calling thread, then switches to the UI thread for every outcome. A null intent, or one
 * whose action is the "error_share_multiple_video" marker, hides progress and shows the
 * multiple-video share error. Any other intent hides progress, opens the chooser and logs the
 * share.
 */
package app.gallery

import android.content.Intent
import com.quadevan.R
import com.quadevan.gallery.GalleryActivity

class ShareIntentRunnable(private val activity: GalleryActivity, private val mediaId: String) : Runnable {
    override fun run() {
        // This run block is inline, so its return exits run() itself and skips all the intent
        // handling below.
        val shareMediaIntent: Intent = activity.mediaHelper.buildShareIntent(listOf(mediaId)) ?: run {
            activity.runOnUiThread {
                GalleryActivity.hideProgress(activity)
                activity.showToast(activity.getString(R.string.error_share_multiple_video))
            }
            return
        }

        if (shareMediaIntent.action == "error_share_multiple_video") {
            activity.runOnUiThread {
                GalleryActivity.hideProgress(activity)
                activity.showToast(activity.getString(R.string.error_share_multiple_video))
            }
        } else {
            // back on the main thread to send the intent
            activity.runOnUiThread(object: Runnable {
                override fun run() {
                    GalleryActivity.hideProgress(activity)
                    val shareIntent = Intent.createChooser(shareMediaIntent, activity.getString(R.string.share_image_intent_chooser))
                    // The chooser's result returns under GalleryActivity.REQUEST_CODE. The share is
                    // tracked after launching.
                    activity.startActivityForResult(shareIntent, GalleryActivity.REQUEST_CODE)
                    activity.analytics.logItemsShared()
                }

            })

        }
    }
}
