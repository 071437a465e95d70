/*
 * Handles the about screen's entries on a PrefAboutActivity: kind 0 forwards to onRateClicked, 1
 * opens the license agreement link and 2 the privacy policy link. Other kinds throw.
 */
package unnamed;

import android.view.View;

import com.quadevan.pref_about.PrefAboutActivity;

import app.core.BaseActivity;

public final class PrefAboutClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            default: {
                throw null;
            }
            case 0: {
                ((PrefAboutActivity)this.target).onRateClicked();
                return;
            }
            case 1: {
                BaseActivity baseActivity = (PrefAboutActivity)this.target;
                // The activity's intent factory builds a view intent for the fixed link, and the
                // activity starts it.
                baseActivity.startActivity(baseActivity.getIntentFactory().viewLinkIntent("http://company.example/legal/license-agreement"));
                return;
            }
            case 2: 
        }
        // Kind 2 leaves the switch and lands here.
        BaseActivity baseActivity = (PrefAboutActivity)this.target;
        baseActivity.startActivity(baseActivity.getIntentFactory().viewLinkIntent("http://company.example/legal/privacy-policy"));
    }

    public PrefAboutClickListener(int n, Object object) {
        this.kind = n;
        this.target = object;
    }
}
