/*
 * An Rx onNext callback that shows the emitted album's images, starting from mediaId.
 */
package app.gallery

import app.data.model.ImageAlbum
import com.quadevan.gallery.GalleryActivity

class GalleryItemAction<T>(private val activity: GalleryActivity, private val mediaId: String) : rx.functions.Action1<Any?> {
    override fun call(value: Any?) {
        // Any value that is not a non-null ImageAlbum makes this cast throw.
        val album = value as ImageAlbum
        GalleryActivity.showAlbumImagesFor(activity, album, mediaId)
    }
}
