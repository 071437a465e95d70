package app.vault

import f.c.a.a.s_2
import f.c.a.a.u_2
import f.c.a.a.v_2

class PurchaseListener(val handler: BillingManager) : v_2 {
    override fun a(billingResult: s_2, purchases: List<u_2>?) {
        // A null purchase list is dropped and the handler is not called, whatever billingResult
        // holds.
        purchases?.let {
            handler.handlePurchaseUpdate(billingResult, it)
        }
    }
}
