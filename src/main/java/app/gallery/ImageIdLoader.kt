/*
 * Loads one stored image, or a video's preview, by id into a gallery ImageView. loadMedia wraps
 * BitmapOnSubscribe in an Observable that reads through mediaHelper on the io scheduler and
 * delivers on the main thread. There the bitmap is set on the view or the error is logged. Only
 * MissingBitmapException, raised when no bitmap comes back, also shows a toast.
 */
package app.gallery

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.widget.ImageView
import android.widget.Toast
import app.core.SchedulersProvider
import app.vault.MediaFileManager
import com.veinhorn.scrollgalleryview.loader.MediaLoader
import com.quadevan.R

class ImageIdLoader
constructor(context: Context, private val imageId: String, val mediaHelper: MediaFileManager, private val schedulersFactory: SchedulersProvider) : MediaLoader {

    private val context: Context = context


    override fun loadMedia(context: Context, imageView: ImageView, imageState: MediaLoader.SuccessCallback?) {

        val thumbnailObservable = rx.Observable.create(BitmapOnSubscribe(this, imageId))
                .subscribeOn(schedulersFactory.ioScheduler())
                .observeOn(schedulersFactory.mainThread())

        thumbnailObservable.subscribe(object: rx.Subscriber<Bitmap>() {
            override fun onError(e: Throwable) {
                Log.e("TAGG", "Error loading image in Gallery", e)
                when (e) {
                    is MissingBitmapException -> {
                        // The toast is shown with the constructor's context, while the message
                        // text comes from loadMedia's context parameter.
                        Toast.makeText(this@ImageIdLoader.context,
                                context.getString(R.string.image_loading_error), Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onNext(bitmap: Bitmap?) {
                // BitmapOnSubscribe emits only non-null bitmaps, so this cast does not receive
                // null from it.
                val thumbnail = bitmap as Bitmap
                imageView.setImageBitmap(thumbnail)
            }

            override fun onCompleted() {

            }

        })
    }

    override fun loadThumbnail(context: Context, thumbnailView: ImageView, imageState: MediaLoader.SuccessCallback?) {

    }

    class MissingBitmapException : Throwable()

    // Video ids are told apart only by the "vid_" prefix, and BitmapOnSubscribe uses this check to
    // pick a cached preview over a full load.
    fun isVideo(fileName: String): Boolean {
        return fileName.startsWith("vid_")
    }

}
