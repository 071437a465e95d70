package app.albumlist

import android.view.View
import com.quadevan.album_list.AlbumListActivity

class AlbumListRetryClickListener(private val activity: AlbumListActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Preferences are updated before the notification is hidden; keep this order.
        activity.prefManager.disableRateAppNotification()
        activity.hideRateNotification()
    }
}
