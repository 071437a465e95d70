/*
 * Forwards any click to the account activity's startSyncIfIdle and ignores which view was clicked.
 */
package app.account.ui

import android.view.View
import com.quadevan.account.PrefAccountActivity

class AccountClickListener(private val activity: PrefAccountActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        activity.startSyncIfIdle()
    }
}
