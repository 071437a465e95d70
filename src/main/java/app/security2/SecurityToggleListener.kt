/*
 * Passes each on/off change of a switch, with its new checked state, to the activity's
 * onFingerprintSwitchChanged.
 */
package app.security2

internal class SecurityToggleListener(private val activity: com.quadevan.pref_security.PrefSecurityActivity) : android.widget.CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(sw: android.widget.CompoundButton?, on: Boolean) {
        activity.onFingerprintSwitchChanged(on)
    }
}
