/*
 * When subscribed, requests the given user's account reference from the backend and passes
 * completion, with this action and the subscriber, to a DownloadAccountListener.
 */
package app.vault

import app.data.model.DataEncryptionKey
import rx.Observable
import rx.Subscriber

class KeyFetchAction(val repository: BackendInteractor, private val userId: String) : Observable.OnSubscribe<DataEncryptionKey?> {

    override fun call(o: Subscriber<in DataEncryptionKey?>) {
        repository.getAccountRef(userId).get().addOnCompleteListener(DownloadAccountListener(this, o))
    }
}
