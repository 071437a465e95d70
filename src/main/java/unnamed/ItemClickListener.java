/*
 * Starts a subscription purchase on a PremiumFragment with SKU JSON read from a
 * SubscriptionDetails item, so one class serves both plans.
 */
package unnamed;

import android.view.View;

import app.vault.SubscriptionDetails;
import app.cymelor.PremiumFragment;

public final class ItemClickListener implements View.OnClickListener {
    public final int kind;
    public final Object item;
    public final Object target;

    @Override
    public final void onClick(View object) {
        switch (this.kind) {
            default: {
                throw null;
            }
            case 0: {
                // Kind 0 starts the purchase with the yearly plan and kind 1 with the monthly plan.
                // Any other value throws.
                ((PremiumFragment)this.target).startPurchase(((SubscriptionDetails)this.item).getYearlySkuJson());
                return;
            }
            case 1: 
        }
        ((PremiumFragment)this.target).startPurchase(((SubscriptionDetails)this.item).getMonthlySkuJson());
    }

    /**
     * The second argument is the fragment and the third is the details item. Swapping them makes
     * the casts in onClick throw ClassCastException.
     */
    public ItemClickListener(int n, Object object, Object object2) {
        this.kind = n;
        this.target = object;
        this.item = object2;
    }
}
