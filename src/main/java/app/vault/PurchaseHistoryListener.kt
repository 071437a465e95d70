/*
 * Turns a SKU details response into one emission. Response code 0 with a non-null list becomes the
 * built plans followed by completion. Anything else is logged and sent as a HumanReadableException
 * carrying the manager's message for that code.
 */
package app.vault

import android.util.Log
import app.data.model.HumanReadableException
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import rx.Subscriber

class PurchaseHistoryListener(val handler: QueryHandler, val emitter: Subscriber<in List<ProPlan>>) : SkuDetailsResponseListener {
    override fun onSkuDetailsResponse(billingResult: BillingResult, purchases: MutableList<SkuDetails>?) {
        if (billingResult.responseCode == 0 && purchases != null) {
            emitter.onNext(handler.manager.buildPlans(purchases))
            emitter.onCompleted()
        } else {
            Log.e(handler.manager.logTag, "Billing items response error = " + billingResult.responseCode)
            emitter.onError(HumanReadableException(handler.manager.getErrorMessage(billingResult.responseCode)))
        }

    }
}
