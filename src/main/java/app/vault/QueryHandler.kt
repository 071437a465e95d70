/*
 * Emits the subscription plans for the monthly, yearly and discounted yearly SKUs to one
 * subscriber. call queries at once when the manager is ready and otherwise starts a connection
 * first. query hands the subscriber to PurchaseHistoryListener, which receives the asynchronous
 * SKU details answer.
 */
package app.vault

import app.data.model.HumanReadableException
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetailsParams
import rx.Observable
import rx.Subscriber

/**
 * Queries the subscription plans, connecting the client first when it is not ready. A failed
 * connection is reported with the client's answer.
 */
class QueryHandler(val manager: BillingManager) : Observable.OnSubscribe<List<ProPlan>> {
    override fun call(subscriber: Subscriber<in List<ProPlan>>) {
        if (manager.isReady) {
            query(subscriber)
        } else {
            // Only an OK code goes on to the query. Any other code ends the stream with an error
            // that carries the manager's message for that code.
            manager.startConnection { responseCode ->
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    query(subscriber)
                } else {
                    subscriber.onError(HumanReadableException(manager.getErrorMessage(responseCode)))
                }
            }
        }
    }

    private fun query(subscriber: Subscriber<in List<ProPlan>>) {
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(listOf(BillingManager.SKU_MONTHLY, BillingManager.SKU_YEARLY, BillingManager.SKU_YEARLY_DISCOUNT))
            .setType(BillingClient.SkuType.SUBS)
            .build()
        manager.billingClient?.querySkuDetailsAsync(params, PurchaseHistoryListener(this, subscriber))
    }
}
