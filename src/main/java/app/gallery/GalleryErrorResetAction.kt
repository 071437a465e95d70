package app.gallery

import com.quadevan.gallery.GalleryActivity

class GalleryErrorResetAction<T>(private val activity: GalleryActivity) : b0.g.b {
    override fun call(e: Any?) {
        // Hides progress before showing the general error. The error itself is discarded.
        GalleryActivity.hideProgress(activity)
        activity.showGeneralError()
    }
}
