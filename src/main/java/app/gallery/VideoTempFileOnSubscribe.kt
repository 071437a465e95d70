package app.gallery

import android.util.Log
import android.view.View
import com.quadevan.gallery.VideoPlayerActivity
import java.io.File

class VideoTempFileOnSubscribe<T>(private val activity: VideoPlayerActivity): b0.a.a_2 {
    override fun call(subscriber: Any?) {
        subscriber as b0.d_2
        val file: File? = activity.mediaHelper.decryptToTempFile(VideoPlayerActivity.getId(activity))
        if (file != null) {
            // tmpVideoFile is stored before the file is emitted.
            activity.tmpVideoFile = file
            subscriber.a(file)
            subscriber.c()
        } else {
            Log.e("TAGG", "Error creating tmp open file")
            // Failure sends a bare Throwable and never calls c().
            subscriber.a(Throwable())
        }
        // Progress hides on both outcomes.
        activity.progressLayout?.visibility = View.INVISIBLE
    }

}
