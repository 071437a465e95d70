package app.cymelor

internal class PurchaseButtonListener(
    private val fragment: PremiumFragment,
    private val product: app.data.model.UserAccount,
) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        // Starts a purchase, passing the account's avatarUrl through as the argument.
        PremiumFragment.startPurchase(fragment, product.avatarUrl)
    }
}
