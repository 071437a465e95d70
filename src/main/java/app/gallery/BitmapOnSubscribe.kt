package app.gallery

class BitmapOnSubscribe<T>(private val owner: ImageIdLoader, private val imageId: String) : rx.Observable.OnSubscribe<android.graphics.Bitmap> {
    override fun call(t: rx.Subscriber<in android.graphics.Bitmap>) {
        val subscriber = t
        // Video ids get a cached preview. Other ids load their bitmap directly.
        val thumbnail = if (owner.isVideo(imageId)) {
            owner.mediaHelper.getCachedPreview(imageId, 550.0f, 2)
        } else {
            owner.mediaHelper.loadBitmap(imageId, 1)
        }
        // A null result becomes MissingBitmapException. c() follows only a delivered bitmap.
        if (thumbnail == null) {
            subscriber.onError(ImageIdLoader.MissingBitmapException())
        } else {
            subscriber.onNext(thumbnail)
            subscriber.onCompleted()
        }
    }
}
