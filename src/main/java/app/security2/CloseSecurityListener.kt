/*
 * Click handler that closes the security settings screen by finishing its activity.
 */
package app.security2

import android.view.View
import com.quadevan.pref_security.PrefSecurityActivity

internal class CloseSecurityListener(private val activity: PrefSecurityActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.finish()
    }
}
