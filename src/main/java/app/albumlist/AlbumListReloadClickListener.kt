/*
 * Dialog button handler that calls AlbumListActivity.sendFeedback for whichever button was
 * pressed.
 */
package app.albumlist

import android.content.DialogInterface
import com.quadevan.album_list.AlbumListActivity

class AlbumListReloadClickListener(private val activity: AlbumListActivity) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.sendFeedback()
    }
}
