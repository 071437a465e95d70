package app.vault

import rx.Observable
import rx.Subscriber

class DeleteFileAction(val owner: BackendInteractor, val emitter: String) : Observable.OnSubscribe<Unit> {
    /**
     * Deletes the user reference for the id held in emitter. UserDeleteListener signals d.
     */
    override fun call(d: Subscriber<in Unit>) {
        owner.getUserRef(emitter).delete()
            .addOnCompleteListener(UserDeleteListener<Void>(this, d))
    }
}
