package app.vault

import android.util.Log
import app.data.model.HumanReadableException
import f.c.a.a.s_2
import f.c.a.a.w_2
import f.c.a.a.z_2
import rx.Subscriber

class PurchaseHistoryListener(val handler: QueryHandler, val emitter: Subscriber<in List<ProPlan>>) : z_2 {
    override fun a(billingResult: s_2, purchases: List<w_2>?) {
        // Plans are emitted only when `a` is 0 and a list came back. Every other case goes to
        // onError, with a message chosen by that same `a`.
        if (billingResult.a == 0 && purchases != null) {
            emitter.onNext(handler.manager.buildPlans(purchases))
            emitter.onCompleted()
        } else {
            Log.e(handler.manager.logTag, "Billing items response error = " + billingResult.a)
            emitter.onError(HumanReadableException(handler.manager.getErrorMessage(billingResult.a)))
        }

    }
}
