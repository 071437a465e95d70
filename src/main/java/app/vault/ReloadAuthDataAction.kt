/*
 * Acts as an RxJava OnSubscribe that reloads the current auth user and reports the result through
 * ReloadAuthDataListener.
 */
package app.vault

import rx.Observable
import rx.Subscriber

class ReloadAuthDataAction(val backend: BackendInteractor) :
    Observable.OnSubscribe<Unit> {

    override fun call(callback: Subscriber<in Unit>) {
        // With no signed-in user, no reload starts and the subscriber receives no event at all.
        backend.auth.currentUser?.reload()
            ?.addOnCompleteListener(ReloadAuthDataListener(this, callback))
    }
}
