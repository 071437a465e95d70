/*
 * Deletes the account reference for userId, and DeleteUserListener signals the subscriber when the
 * delete task finishes.
 */
package app.vault

import rx.Observable
import rx.Subscriber

class DeleteCloudFileAction(val owner: BackendInteractor, val userId: String) : Observable.OnSubscribe<Unit> {
    override fun call(d: Subscriber<in Unit>) {
        owner.getAccountRef(userId).delete()
            .addOnCompleteListener(DeleteUserListener(this, d))
    }
}
