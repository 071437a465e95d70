package app.gallery

import com.quadevan.R
import com.quadevan.gallery.VideoPlayerActivity

class VideoLoadErrorAction<T>(private val activity: VideoPlayerActivity) : b0.g.b {
    /**
     * Any load error shows a general toast and closes the player.
     */
    override fun call(error: Any?) {
        activity.showToast(activity.getString(R.string.error_general))
        activity.finish()
    }
}
