/*
 * Handles security-settings rows on a PrefSecurityActivity by kind: 0 and 3 flip the fingerprint
 * and intruder-photo switches, 1 changes the PIN, 2 toggles the lock timeout and 4 shows photos.
 * Kind 5 cycles the PIN timeout for premium users or opens premium otherwise. Other kinds throw.
 */
package unnamed;

import android.view.View;
import android.widget.Switch;

import com.quadevan.pref_premium.CymeLorActivity;
import com.quadevan.pref_security.PrefSecurityActivity;

public final class PrefSecurityClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            default: {
                throw null;
            }
            case 0: {
                Switch fingerprintSwitch = ((PrefSecurityActivity)this.target).fingerprintSwitch;
                // Toggling goes through the Switch itself, and a null field makes the click a
                // no-op.
                if (fingerprintSwitch == null) return;
                fingerprintSwitch.toggle();
                return;
            }
            case 1: {
                ((PrefSecurityActivity)this.target).changePin();
                return;
            }
            case 2: {
                ((PrefSecurityActivity)this.target).toggleLockTimeout();
                return;
            }
            case 3: {
                Switch intruderPhotoSwitch = ((PrefSecurityActivity)this.target).intruderPhotoSwitch;
                if (intruderPhotoSwitch == null) return;
                intruderPhotoSwitch.toggle();
                return;
            }
            case 4: {
                ((PrefSecurityActivity)this.target).viewPhotos();
                return;
            }
            case 5: 
        }
        // Kind 5 reaches here after the switch. Only premium users cycle the timeout, and others
        // get openPremium with the key pref_pin_timeout.
        if (((PrefSecurityActivity)this.target).isPremium()) {
            ((PrefSecurityActivity)this.target).cyclePinTimeout();
            return;
        }
        PrefSecurityActivity activity = (PrefSecurityActivity)this.target;
        CymeLorActivity.launcher.getPrefPinTimeoutKey();
        activity.openPremium("pref_pin_timeout");
    }

    public PrefSecurityClickListener(int n, Object object) {
        this.kind = n;
        this.target = object;
    }
}
