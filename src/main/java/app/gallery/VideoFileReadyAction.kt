/*
 * An Rx onNext callback that plays the emitted File in the player's videoView, resuming from
 * savedPosition. Each step is skipped when videoView is null.
 */
package app.gallery

import com.quadevan.gallery.VideoPlayerActivity
import java.io.File

class VideoFileReadyAction<T>(private val activity: VideoPlayerActivity) : rx.functions.Action1<Any?> {
    override fun call(file: Any?) {
        activity.videoView?.setVideoPath((file as File).path)
        activity.videoView?.seekTo(activity.savedPosition)
        activity.videoView?.start()
    }
}
