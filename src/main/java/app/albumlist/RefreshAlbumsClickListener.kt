/*
 * A click calls the activity's onAddAlbumHintClick and nothing else.
 */
package app.albumlist

import android.view.View
import com.quadevan.album_list.AlbumListActivity

class RefreshAlbumsClickListener(private val activity: AlbumListActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.onAddAlbumHintClick()
    }
}
