package app.cymelor

internal class PurchaseButtonListener(
    private val fragment: PremiumFragment,
    private val product: app.vault.SubscriptionDetails,
) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        // Starts a purchase, passing the discount plan's SkuDetails JSON through as the argument.
        fragment.startPurchase(product.discountSkuJson)
    }
}
