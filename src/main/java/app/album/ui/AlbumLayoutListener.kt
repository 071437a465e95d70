/*
 * One-shot layout callback: after the first layout pass it unregisters itself, then resets the
 * activity's selection state.
 */
package app.album.ui

import android.view.ViewTreeObserver
import com.quadevan.album.AlbumActivity

class AlbumLayoutListener(val activity: AlbumActivity) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        activity.container?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        activity.onSelectionCleared()
    }
}
