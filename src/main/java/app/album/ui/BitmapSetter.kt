package app.album.ui

import android.graphics.Bitmap
import android.widget.ImageView

/**
 * Sets given bitmap to an ImageView.
 */
class BitmapSetter(private val imageView: ImageView) : rx.functions.Action1<Any?> {

    override fun call(t: Any?) {
        // A null argument clears the image, since setImageBitmap accepts null.
        imageView.setImageBitmap(t as Bitmap?)
    }
}
