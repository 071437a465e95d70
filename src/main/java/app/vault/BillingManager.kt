/*
 * Keeps one BillingClient, created on the first startConnection with PurchaseListener(this)
 * attached, along with the isSubscribed flag. After a successful setup, startConnection reads the
 * owned subscriptions before it calls back, so callers see isSubscribed already updated.
 * handlePurchaseUpdate and handleBillingError turn response codes and purchases into isSubscribed
 * changes and BillingEventListener calls. querySubscriptionDetails runs QueryHandler and maps its
 * plans to SubscriptionDetails.
 */
package app.vault

import android.content.Context
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.quadevan.R
import rx.Observable

/**
 * Google Play billing for the premium subscription: connects the client, reads the owned
 * subscriptions, queries the plans and hands purchase updates to the premium screen.
 */
class BillingManager(private val context: Context, private val prefManager: VaultPreferences) {

    /**
     * connect calls onConnected once setup has finished, whatever its response code.
     */
    interface BillingReadyCallback {
        fun onConnected()
    }

    /**
     * onPurchased fires once per purchased item and onItemAlreadyOwned for ITEM_ALREADY_OWNED.
     * onError gets a localized message for any other failing code.
     */
    interface BillingEventListener {
        fun onPurchased(sku: String)
        fun onItemAlreadyOwned()
        fun onError(message: String)
    }

    /**
     * Null until startConnection first runs. Later calls reuse the same client.
     */
    var billingClient: BillingClient? = null

    /**
     * With no listener set, results still update isSubscribed but nobody is told.
     */
    var listener: BillingEventListener? = null

    /**
     * Both connect and setStateListener replace this. When setup finishes, connect calls whichever
     * listener is set at that moment, which need not be the one passed in.
     */
    private var stateListener: BillingReadyCallback? = null

    var loggingEnabled = false

    /**
     * The Log calls in this class run only when loggingEnabled is set true.
     */
    val logTag = "TAGGG : ${BillingManager::class.java.simpleName}"

    /**
     * Only an owned subscription read from the client, or a purchase it reports, sets this.
     */
    var isSubscribed = false
        private set

    /**
     * False while the client is null or not connected.
     */
    val isReady: Boolean
        get() = billingClient?.isReady == true

    fun setStateListener(callback: BillingReadyCallback) {
        stateListener = callback
    }

    /**
     * The state listener hears onConnected once the client has answered, also when billing is
     * unavailable: then the user stays unpaid.
     */
    fun connect(callback: BillingReadyCallback) {
        stateListener = callback
        startConnection { stateListener?.onConnected() }
    }

    fun startConnection(onSetupFinished: (Int) -> Unit) {
        // The Elvis operator keeps an existing client, so calling this again does not build a
        // second client or listener.
        val client = billingClient ?: BillingClient.newBuilder(context)
            .setListener(PurchaseListener(this))
            .enablePendingPurchases()
            .build()
        billingClient = client
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (loggingEnabled) Log.d(logTag, "Billing setup response code = ${billingResult.responseCode}")
                // Owned subscriptions are read only on OK. Any other code goes straight to the
                // callback with isSubscribed unchanged.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    client.queryPurchasesAsync(BillingClient.SkuType.SUBS) { result, purchases ->
                        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                            // This replaces the flag rather than only raising it. If no owned
                            // subscription is PURCHASED, with pending ones not counting, an
                            // earlier true becomes false. A failed query leaves the flag as it
                            // was.
                            isSubscribed = purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                        }
                        // Passes the setup code, not the query code, so a failed purchases query
                        // still reports OK.
                        onSetupFinished(billingResult.responseCode)
                    }
                } else {
                    onSetupFinished(billingResult.responseCode)
                }
            }

            // Only logs. Nothing here reconnects.
            override fun onBillingServiceDisconnected() {
                if (loggingEnabled) Log.d(logTag, "Billing service disconnected")
            }
        })
    }

    /**
     * Observable.create defers the work, so nothing is queried until subscription, and each
     * subscriber triggers its own query.
     */
    fun querySubscriptionDetails(): Observable<SubscriptionDetails> =
        Observable.create(QueryHandler(this)).map { plans -> SubscriptionDetails(plans) }

    fun handlePurchaseUpdate(billingResult: BillingResult, purchases: List<Purchase>) {
        // A non-OK result goes to handleBillingError, and the purchases list is not examined.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            handleBillingError(billingResult.responseCode)
            return
        }
        for (purchase in purchases) {
            // Pending and unspecified purchases are skipped, so they change neither isSubscribed
            // nor the listener.
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                isSubscribed = true
                // Acknowledgement is requested only for unacknowledged purchases, and its result
                // is only logged. The listener below is told either way.
                if (!purchase.isAcknowledged) {
                    val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                    billingClient?.acknowledgePurchase(params) { result ->
                        if (loggingEnabled) Log.d(logTag, "Acknowledge response code = ${result.responseCode}")
                    }
                }
                // Reports the purchase's first SKU, or an empty string if it lists none.
                listener?.onPurchased(purchase.skus.firstOrNull() ?: "")
            }
        }
    }

    fun handleBillingError(responseCode: Int) {
        // Already owned counts as subscribed, so premium is granted without a new purchase.
        if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            isSubscribed = true
            listener?.onItemAlreadyOwned()
        } else {
            listener?.onError(getErrorMessage(responseCode))
        }
    }

    /**
     * Two codes get specific messages. Every other code, USER_CANCELED included, gets the general
     * one.
     */
    fun getErrorMessage(responseCode: Int): String = when (responseCode) {
        BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> context.getString(R.string.error_gp_unavailable)
        BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> context.getString(R.string.error_no_internet)
        else -> context.getString(R.string.error_general)
    }

    /**
     * Makes one ProPlan per SkuDetails, in input order. priceAmountMicros is the price times
     * 1,000,000, so 4.99 arrives as 4990000.
     */
    fun buildPlans(skuDetails: List<SkuDetails>): List<ProPlan> =
        skuDetails.map { ProPlan(it.sku, it.price, it.priceAmountMicros, it.originalJson) }

    companion object {
        const val SKU_MONTHLY = "premium_monthly"
        const val SKU_YEARLY = "premium_yearly"
        const val SKU_YEARLY_DISCOUNT = "premium_yearly_discount"
    }
}
