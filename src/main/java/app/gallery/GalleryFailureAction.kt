/*
 * An Rx error callback that drops the throwable and hands control to
 * GalleryActivity.onAlbumSelectError.
 */
package app.gallery

import com.quadevan.gallery.GalleryActivity

class GalleryFailureAction<T>(private val activity: GalleryActivity) : rx.functions.Action1<Throwable> {
    override fun call(e: Throwable) {
        GalleryActivity.onAlbumSelectError(activity)
    }
}
