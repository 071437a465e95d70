/*
 * Routes toolbar menu clicks to the activity's dispatchMenuItem, whose result tells the toolbar
 * whether the click was handled.
 */
package app.albumlist

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.quadevan.album_list.AlbumListActivity

class ToolbarMenuClickListener(private val activity: AlbumListActivity) :
    Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        return activity.dispatchMenuItem(item)
    }
}
