/*
 * Dialog button handler that hands the click to the activity's changePin method.
 */
package app.security2

internal class SecurityActionListener(private val activity: com.quadevan.pref_security.PrefSecurityActivity) : android.content.DialogInterface.OnClickListener {
    override fun onClick(v: android.content.DialogInterface?, i: Int) {
        activity.changePin()
    }
}
