/*
 * Turns off the show_hint_press_image preference and removes the hint view from its container,
 * nulling the field so a second click changes nothing more.
 */
package app.album.ui

import android.view.View
import com.quadevan.album.AlbumActivity

/**
 * Disables the hint and removes view from container.
 */
class HintDismissListener(
    private val activity: AlbumActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.prefManager.prefs.edit()

            .putBoolean("show_hint_press_image", false).apply()
        if (activity.hintView != null) {
            activity.container?.removeView(activity.hintView)
            activity.hintView = null
        }
    }
}
