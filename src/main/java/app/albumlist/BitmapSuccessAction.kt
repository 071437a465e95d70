/*
 * Puts each emitted thumbnail into the holder's lastImage; a null bitmap clears the image.
 */
package app.albumlist

import android.graphics.Bitmap

class BitmapSuccessAction(private val holder: AlbumViewHolder) : rx.functions.Action1<Any?> {
    override fun call(o: Any?) {
        val bitmap = o as Bitmap?
        holder.lastImage.setImageBitmap(bitmap)
    }
}
