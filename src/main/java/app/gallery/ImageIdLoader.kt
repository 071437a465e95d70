package app.gallery

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.widget.ImageView
import android.widget.Toast
import app.core.SchedulersProvider
import app.vault.MediaVault
import com.quadevan.R

/**
 * Loads one stored item into an ImageView by id. The bitmap is fetched on the io scheduler and
 * delivered on the main thread.
 */
class ImageIdLoader
constructor(context: Context, private val imageId: String, val mediaHelper: MediaVault, private val schedulersFactory: SchedulersProvider) : f.i.a.i.a {

    private val context: Context = context

    override fun b(context: Context, imageView: ImageView, imageState: f.i.a.i.a.a_2) {

        val thumbnailObservable = b0.a.a(BitmapOnSubscribe<Bitmap>(this, imageId))
                .b(schedulersFactory.ioScheduler())
                .a(schedulersFactory.mainThread())

        thumbnailObservable.a(object: b0.d_2 {
            override fun a(e: Throwable) {
                Log.e("TAGG", "Error loading image in Gallery", e)
                // Only MissingBitmapException shows a toast. Any other error is only logged.
                when (e) {
                    is MissingBitmapException -> {
                        Toast.makeText(this@ImageIdLoader.context,
                                context.getString(R.string.image_loading_error), Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun a(bitmap: Any?) {
                // The cast relies on BitmapOnSubscribe emitting only after its null check.
                val thumbnail = bitmap as Bitmap
                imageView.setImageBitmap(thumbnail)
            }

            override fun c() {

            }

        })
    }

    override fun a(context: Context, thumbnailView: ImageView, imageState: f.i.a.i.a.a_2) {

    }

    class MissingBitmapException : Throwable()

    fun isVideo(fileName: String): Boolean {
        /**
         * The only video test is the case-sensitive "vid_" prefix.
         */
        return fileName.startsWith("vid_")
    }

}
