/*
 * Decrypts the player's video to a temp file when subscribed and emits it.
 */
package app.gallery

import android.util.Log
import android.view.View
import com.quadevan.gallery.VideoPlayerActivity
import java.io.File

class VideoTempFileOnSubscribe<T>(private val activity: VideoPlayerActivity): rx.Observable.OnSubscribe<File> {
    override fun call(subscriber: rx.Subscriber<in File>) {
        val file: File? = activity.mediaHelper.decryptToTempFile(VideoPlayerActivity.getId(activity))
        if (file != null) {
            // tmpVideoFile is set before onNext, so the activity already holds the file by the
            // time a subscriber receives it.
            activity.tmpVideoFile = file
            subscriber.onNext(file)
            subscriber.onCompleted()
        } else {
            Log.e("TAGG", "Error creating tmp open file")
            // Failure sends a bare Throwable and never calls onCompleted().
            subscriber.onError(Throwable())
        }
        // This line runs after both branches, so progressLayout becomes invisible whether or not
        // decryption produced a file.
        activity.progressLayout?.visibility = View.INVISIBLE
    }

}
