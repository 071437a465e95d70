/*
 * Removes the open-album hint overlay from the root container and clears the reference, so a
 * second click does nothing.
 */
package app.albumlist

import android.view.View
import com.quadevan.album_list.AlbumListActivity

class RemoveOverlayClickListener(private val activity: AlbumListActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.hintOpenAlbumView?.let {
            activity.rootContainer?.removeView(it)
            activity.hintOpenAlbumView = null
        }
    }
}
