package app.vault

import rx.Observable
import rx.Subscriber

/**
 * Forces a fresh ID token for the current user; TokenUpdateListener signals the subscriber.
 */
class IdTokenRefresher(val backend: BackendInteractor) : Observable.OnSubscribe<Unit> {
    override fun call(callback: Subscriber<in Unit>) {
        backend.auth.currentUser?.getIdToken(true)
            ?.addOnCompleteListener(TokenUpdateListener(this, callback))
    }
}
