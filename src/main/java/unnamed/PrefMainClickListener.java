/*
 * Dispatches clicks on the main settings screen to the PrefMainActivity held in target. Each case
 * either calls one of its open methods or starts another screen's activity with an intent.
 */
package unnamed;

import android.view.View;

import com.quadevan.pref_about.PrefAboutActivity;
import com.quadevan.pref_main.PrefMainActivity;
import com.quadevan.pref_premium.CymeLorActivity;

import app.core.BaseActivity;

/**
 * The kind picks the settings entry: 0 premium, 1 account or login, 2 lock screen or security, 3
 * feedback, 4 about. Any other value throws.
 */
public final class PrefMainClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            default: {
                throw null;
            }
            case 0: {
                // The premium screen's intent comes from CymeLorActivity's launcher, given this
                // activity as context and the key string pref_main.
                BaseActivity baseActivity = (PrefMainActivity)this.target;
                CymeLorActivity.launcher.getPrefMainKey();
                baseActivity.startActivity(CymeLorActivity.launcher.createIntent(baseActivity, "pref_main"));
                return;
            }
            case 1: {
                ((PrefMainActivity)this.target).openAccountOrLogin();
                return;
            }
            case 2: {
                ((PrefMainActivity)this.target).openLockScreenOrSecurity();
                return;
            }
            case 3: {
                ((PrefMainActivity)this.target).openFeedback();
                return;
            }
            case 4: 
        }
        // Kind 4 leaves the switch and reaches this about-screen launch, whose intent is built by
        // PrefAboutActivity's companion.
        BaseActivity baseActivity = (PrefMainActivity)this.target;
        baseActivity.startActivity(PrefAboutActivity.Companion.createIntent(baseActivity));
    }

    /**
     * Target must be a PrefMainActivity, or each of kinds 0 to 4 throws ClassCastException.
     */
    public PrefMainClickListener(int n, Object object) {
        this.kind = n;
        this.target = object;
    }
}
