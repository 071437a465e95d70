/*
 * An Rx error callback that discards the throwable and calls GalleryActivity.onAlbumSelectError
 * for its activity.
 */
package app.gallery

import com.quadevan.gallery.GalleryActivity

class GalleryFailureHandler<T>(private val activity: GalleryActivity) : rx.functions.Action1<Throwable> {
    override fun call(e: Throwable) {
        GalleryActivity.onAlbumSelectError(activity)
    }
}
