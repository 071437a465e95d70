/*
 * Dialog button handler that asks the login activity to send the reset email, whatever the button.
 */
package app.account.ui

import android.content.DialogInterface
import com.quadevan.account.LoginEmailActivity

class DialogConfirmListener(private val activity: LoginEmailActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, i: Int) {
        activity.sendResetEmail()
    }
}
