package app.gallery

import com.quadevan.gallery.GalleryActivity

class GalleryFailureAction<T>(private val activity: GalleryActivity) : b0.g.b {
    /**
     * The error value is ignored. Every failure goes to onAlbumSelectError.
     */
    override fun call(e: Any?) {
        GalleryActivity.onAlbumSelectError(activity)
    }
}
