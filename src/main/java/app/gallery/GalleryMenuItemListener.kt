/*
 * A toolbar menu click handler whose Boolean, from GalleryActivity.onMenuItemSelected, tells the
 * toolbar whether the click was consumed.
 */
package app.gallery

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.quadevan.gallery.GalleryActivity

class GalleryMenuItemListener(private val activity: GalleryActivity) : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        return GalleryActivity.onMenuItemSelected(activity, menuItem)
    }
}
