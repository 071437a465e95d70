/*
 * Passes toolbar menu clicks to the activity, whose return value tells the toolbar whether the
 * click was handled.
 */
package app.album.ui

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.quadevan.album.AlbumActivity

internal class ToolbarMenuListener(val activity: AlbumActivity) : Toolbar.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        return activity.onMenuItemSelected(item)
    }
}
