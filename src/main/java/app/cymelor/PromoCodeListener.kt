/*
 * Handles the confirm button of a promo-code dialog by reading the typed text. If it equals the
 * code stored in preferences, it calls the fragment's loadPrices(false); otherwise it shows an
 * error snackbar.
 */
package app.cymelor

import android.content.DialogInterface
import com.quadevan.R

internal class PromoCodeListener(
    private val fragment: app.cymelor.PremiumFragment,
    private val promoInput: android.widget.EditText,
) : android.content.DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, which: Int) {
        val code = promoInput.text.toString()
        // Empty input does nothing, and the dialog just closes.
        if (code.length > 0) {
            val prefs = fragment.prefManager.prefs
            // With no stored code the lookup returns null, so no typed code can match.
            if (prefs.getString("annual_promo_code", null) == code) {
                fragment.loadPrices(false)
            }
            else {
                val errText = fragment.getString(R.string.promo_code_error)
                val anchor = fragment.rootView
                // Without a root view there is no anchor, and no error is shown.
                if (anchor != null) {
                    val errorSpanned = android.text.Html.fromHtml("<font color=\"#ffffff\">" + errText + "</font>")
                    // -1 is Snackbar.LENGTH_SHORT.
                    val snackbar = com.google.android.material.snackbar.Snackbar.make(anchor, errorSpanned, -1)
                    snackbar.show()
                }
            }
        }
    }
}
