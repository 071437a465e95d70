/*
 * Routes a click to a PremiumFragment chosen by kind: 0 finishes its host activity and 1 reloads
 * prices, while any other kind throws a NullPointerException through throw null.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import app.cymelor.PremiumFragment;

public final class ActivityCloseClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View object) {
        switch (this.kind) {
        default: {
            throw null;
        }
        case 0: {
            Activity activity = ((PremiumFragment)this.target).getActivity();
            // getActivity is null while the fragment is detached, and then nothing is finished.
            if (activity == null) return;
            activity.finish();
            return;
        }
        // Kind 1 leaves the switch and runs the reload below.
        case 1: 
        }
        ((PremiumFragment)this.target).loadPrices(true);
    }

    public ActivityCloseClickListener(int n, Object object) {
        this.kind = n;
        this.target = object;
    }
}
