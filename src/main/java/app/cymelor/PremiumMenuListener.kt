/*
 * Forwards toolbar menu clicks to the fragment's promo-code handler, which reports whether the
 * item was consumed.
 */
package app.cymelor

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar

class PremiumMenuListener(
    private val fragment: PremiumFragment
) : Toolbar.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        return fragment.showPromoCodeDialog(item)
    }

}
