/*
 * An Rx error callback that finishes the activity first and then requests the general error toast,
 * without using the throwable.
 */
package app.gallery

import com.quadevan.R
import com.quadevan.gallery.GalleryActivity

class GalleryErrorFinishAction<T>(private val activity: GalleryActivity) : rx.functions.Action1<Throwable> {
    override fun call(e: Throwable) {
        activity.finish()
        activity.showToast(activity.getString(R.string.error_general))
    }
}
