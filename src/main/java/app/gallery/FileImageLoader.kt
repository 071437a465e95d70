package app.gallery

import android.content.Context
import android.widget.ImageView
import com.quadevan.R
import java.io.File

/**
 * Draws a File into an ImageView. The other interface method does nothing.
 */
class FileImageLoader(private val file: File) : f.i.a.i.a {
    override fun b(context: Context, view: ImageView, imageState: f.i.a.i.a.a_2?) {
        val requestManager = f.d.a.b.b(context)
        val requestBuilder = requestManager.b()
        requestBuilder.G = file
        requestBuilder.M = true
        // The same placeholder_error drawable goes to both a() and b().
        requestBuilder.a(R.drawable.placeholder_error)
                .b(R.drawable.placeholder_error)
                .a(view)
    }

    override fun a(context: Context?, view: ImageView?, imageState: f.i.a.i.a.a_2?) {

    }
}
