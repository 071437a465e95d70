/*
 * Dialog button handler that calls onReauthRequested on the account activity, whichever button was
 * pressed.
 */
package app.account.ui

import android.content.DialogInterface
import com.quadevan.account.PrefAccountActivity

class AccountDialogListener(private val activity: PrefAccountActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.onReauthRequested()
    }
}
