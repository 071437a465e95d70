package app.albumlist

import android.view.View
import com.quadevan.album_list.AlbumListActivity

class ShowAddAlbumClickListener(private val activity: AlbumListActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // null and 1 are passed through unchanged; the hint is shown after the dialog call.
        activity.showAlbumDialog()
        activity.onAddAlbumHintClick()
    }
}
