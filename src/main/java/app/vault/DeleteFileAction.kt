package app.vault

import rx.Observable
import rx.Subscriber

class DeleteFileAction(val owner: BackendInteractor, val userId: String) : Observable.OnSubscribe<Unit> {
    /**
     * Deletes the user reference for userId. UserDeleteListener signals d.
     */
    override fun call(d: Subscriber<in Unit>) {
        owner.getUserRef(userId).delete()
            .addOnCompleteListener(UserDeleteListener(this, d))
    }
}
