/*
 * Loads a local file into an ImageView through Glide, which works asynchronously and shows
 * placeholder_error both while loading and when loading fails.
 */
package app.gallery

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.quadevan.R
import com.veinhorn.scrollgalleryview.loader.MediaLoader
import java.io.File

class FileImageLoader(private val file: File) : MediaLoader {

    override fun loadMedia(context: Context, view: ImageView, imageState: MediaLoader.SuccessCallback?) {
        // The same placeholder_error drawable goes to both placeholder() and error().
        Glide.with(context).load(file).placeholder(R.drawable.placeholder_error)
                .error(R.drawable.placeholder_error)
                .into(view)
    }

    /**
     * The body is empty, so no thumbnail is loaded, and neither method here invokes the imageState
     * callback.
     */
    override fun loadThumbnail(context: Context?, view: ImageView?, imageState: MediaLoader.SuccessCallback?) {

    }
}
