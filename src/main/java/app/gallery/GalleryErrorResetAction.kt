/*
 * An Rx error callback that hides the activity's progress indicator and then shows its general
 * error, ignoring the throwable.
 */
package app.gallery

import com.quadevan.gallery.GalleryActivity

class GalleryErrorResetAction<T>(private val activity: GalleryActivity) : rx.functions.Action1<Throwable> {
    override fun call(e: Throwable) {
        GalleryActivity.hideProgress(activity)
        activity.showGeneralError()
    }
}
