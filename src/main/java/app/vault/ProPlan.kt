package app.vault

/** One subscription plan as the billing client priced it; json is the SkuDetails JSON. */
class ProPlan(val sku: String, val price: String, val priceMicros: Long, val json: String)
