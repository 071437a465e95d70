/*
 * Shows the purchase-success dialog and sets the result to OK. If showing it throws
 * IllegalStateException, it logs the error, still sets OK and finishes the activity.
 */
package app.cymelor

import android.app.Activity
import android.util.Log
import com.quadevan.pref_premium.CymeLorActivity

class PurchaseCompleteTask(val activity: CymeLorActivity) : Runnable {
    override fun run() {
        try {
            // The tag lookup stops a repeated run from stacking a second dialog.
            if (activity.supportFragmentManager.findFragmentByTag("purchase_successful_dialog_fragment") == null)
                PurchaseSuccessDialog.newInstance().show(activity.supportFragmentManager, "purchase_successful_dialog_fragment")
            activity.setResult(Activity.RESULT_OK)
        } catch (e: IllegalStateException) {
            Log.e(activity.logTag, "Error showing purchase complete message", e)
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }
}
