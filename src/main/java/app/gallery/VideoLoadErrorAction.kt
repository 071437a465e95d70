/*
 * An Rx error callback that shows the general error toast and then finishes the player activity,
 * ignoring the throwable.
 */
package app.gallery

import com.quadevan.R
import com.quadevan.gallery.VideoPlayerActivity

class VideoLoadErrorAction<T>(private val activity: VideoPlayerActivity) : rx.functions.Action1<Throwable> {
    override fun call(error: Throwable) {
        activity.showToast(activity.getString(R.string.error_general))
        activity.finish()
    }
}
