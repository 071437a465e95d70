package app.vault

/**
 * Prices and SkuDetails JSON of the monthly, yearly and discounted yearly plans; a plan the
 * client did not return leaves its fields null.
 */
class SubscriptionDetails(plans: List<ProPlan>) {
    private val monthly = plans.find { it.sku == BillingManager.SKU_MONTHLY }
    private val yearly = plans.find { it.sku == BillingManager.SKU_YEARLY }
    private val discount = plans.find { it.sku == BillingManager.SKU_YEARLY_DISCOUNT }

    val monthlyPrice = monthly?.price
    val yearlyPrice = yearly?.price
    // What the yearly plan saves against twelve monthly payments, e.g. "-40%".
    val yearlyAdvantage = if (monthly != null && yearly != null && monthly.priceMicros > 0)
        "-${100 - yearly.priceMicros * 100 / (monthly.priceMicros * 12)}%" else null
    val discountPrice = discount?.price
    val monthlySkuJson = monthly?.json
    val yearlySkuJson = yearly?.json
    val discountSkuJson = discount?.json

    /** The regular yearly price, struck through next to the discount. */
    fun oldPrice() = yearlyPrice
}
