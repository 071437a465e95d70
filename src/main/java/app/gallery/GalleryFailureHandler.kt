package app.gallery

import com.quadevan.gallery.GalleryActivity

class GalleryFailureHandler<T>(private val activity: GalleryActivity) : b0.g.b {
    /**
     * Same as GalleryFailureAction: the error is ignored and goes to onAlbumSelectError.
     */
    override fun call(e: Any?) {
        GalleryActivity.onAlbumSelectError(activity)
    }
}
