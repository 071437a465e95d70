package app.albumlist

import android.view.View
import com.quadevan.album_list.AlbumListActivity

class ShowAddAlbumClickListener(private val activity: AlbumListActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // The hint is shown after the dialog call.
        activity.showAlbumDialog()
        activity.onAddAlbumHintClick()
    }
}
