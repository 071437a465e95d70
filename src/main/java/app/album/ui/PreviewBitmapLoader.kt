/*
 * Emits one preview for an album row: the bitmap that loadBitmap returns for the path, or the
 * error preview when that is null.
 */
package app.album.ui

class PreviewBitmapLoader(private val adapter: AlbumsToMoveAdapter, private val imagePath: String?) :
    rx.Observable.OnSubscribe<android.graphics.Bitmap?> {
    override fun call(subscriber: rx.Subscriber<in android.graphics.Bitmap?>) {
        // A null path is passed straight to loadBitmap.
        val bitmap = adapter.mediaHelper.loadBitmap(imagePath, 2)
        if (bitmap == null) {
            subscriber.onNext(adapter.mediaHelper.getErrorPreview(550.0f))
        } else {
            subscriber.onNext(bitmap)
            subscriber.onCompleted()

        }
    }
}
