/*
 * Dialog button handler that sends the user on to the system security settings through the
 * activity.
 */
package app.security2

import android.content.DialogInterface
import com.quadevan.pref_security.PrefSecurityActivity

internal class ConfirmFinishListener(private val activity: PrefSecurityActivity) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, which: Int) {
        activity.openSystemSecuritySettings()
    }
}
