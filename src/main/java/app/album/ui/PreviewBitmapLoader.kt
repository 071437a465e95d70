package app.album.ui

class PreviewBitmapLoader(private val adapter: AlbumsToMoveAdapter, private val imagePath: String?) :
    b0.a.a_2 {
    override fun call(t: Any?) {
        val subscriber = t as b0.d_2
        val bitmap = adapter.mediaHelper.loadBitmap(imagePath, 2)
        // If no bitmap loads, the error preview built at 550.0f is passed in its place.
        if (bitmap == null) {
            subscriber.a(adapter.mediaHelper.getErrorPreview(550.0f))
        } else {
            subscriber.a(bitmap)
            subscriber.c()
        }
    }
}
