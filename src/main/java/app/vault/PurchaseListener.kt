/*
 * Forwards purchase updates to the BillingManager; when the list is null the callback is dropped,
 * billing result included.
 */
package app.vault

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

class PurchaseListener(val handler: BillingManager) : PurchasesUpdatedListener {
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        purchases?.let {
            handler.handlePurchaseUpdate(billingResult, it)
        }
    }
}
