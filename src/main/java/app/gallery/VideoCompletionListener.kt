/*
 * When playback ends, moves the video view back to 1 ms. If videoView is null, nothing happens.
 */
package app.gallery

import android.media.MediaPlayer
import com.quadevan.gallery.VideoPlayerActivity

class VideoCompletionListener(private val activity: VideoPlayerActivity) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(player: MediaPlayer?) {
        activity.videoView?.seekTo(1)
    }
}
