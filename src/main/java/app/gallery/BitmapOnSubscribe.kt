package app.gallery

class BitmapOnSubscribe<T>(private val owner: ImageIdLoader, private val imageId: String) : b0.a.a_2 {
    override fun call(t: Any?) {
        val subscriber = t as b0.d_2
        // Video ids get a cached preview. Other ids load their bitmap directly.
        val thumbnail = if (owner.isVideo(imageId)) {
            owner.mediaHelper.getCachedPreview(imageId, 550.0f, 2)
        } else {
            owner.mediaHelper.loadBitmap(imageId, 1)
        }
        // A null result becomes MissingBitmapException. c() follows only a delivered bitmap.
        if (thumbnail == null) {
            subscriber.a(ImageIdLoader.MissingBitmapException())
        } else {
            subscriber.a(thumbnail)
            subscriber.c()
        }
    }
}
