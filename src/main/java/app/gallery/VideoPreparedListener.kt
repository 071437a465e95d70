/*
 * Once the MediaPlayer is prepared, shows the activity's media controller so playback controls
 * appear at the start.
 */
package app.gallery

import android.media.MediaPlayer
import com.quadevan.gallery.VideoPlayerActivity

class VideoPreparedListener(private val activity: VideoPlayerActivity) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(player: MediaPlayer?) {
        activity.mediaController.show()
    }
}
