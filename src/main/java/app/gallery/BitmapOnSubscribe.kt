/*
 * Produces one bitmap for an image id when subscribed. Ids that ImageIdLoader.isVideo marks as
 * video take a cached preview from the owner's mediaHelper, and all other ids take a full
 * loadBitmap.
 */
package app.gallery

class BitmapOnSubscribe(private val owner: ImageIdLoader, private val imageId: String) : rx.Observable.OnSubscribe<android.graphics.Bitmap> {
    override fun call(subscriber: rx.Subscriber<in android.graphics.Bitmap>) {
        // isVideo checks only for a "vid_" prefix, so any id without that prefix goes to
        // loadBitmap.
        val thumbnail = if (owner.isVideo(imageId)) {
            owner.mediaHelper.getCachedPreview(imageId, 550.0f, 2)
        } else {
            owner.mediaHelper.loadBitmap(imageId, 1)
        }
        // A null result becomes MissingBitmapException. onCompleted() follows only a delivered
        // bitmap.
        if (thumbnail == null) {
            subscriber.onError(ImageIdLoader.MissingBitmapException())
        } else {
            subscriber.onNext(thumbnail)
            subscriber.onCompleted()
        }
    }
}
