package app.gallery

import com.quadevan.gallery.GalleryActivity

class GalleryEventAction<T>(private val activity: GalleryActivity) : b0.g.b {
    /**
     * The emitted value is ignored. Every emission calls finishWithResult.
     */
    override fun call(event: Any?) {
        GalleryActivity.finishWithResult(activity)
    }
}
