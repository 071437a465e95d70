/*
 * Forwards toolbar menu clicks to the activity, whose boolean result reports whether the click was
 * handled; a null item throws.
 */
package app.trash

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.quadevan.trash.TrashActivity

internal class TrashMenuListener(
    private val activity: com.quadevan.trash.TrashActivity,
) : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem?): Boolean =
        activity.onMenuItemSelected(item!!)
}
