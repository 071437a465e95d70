/*
 * On each subscription writes the encryption key to the user's metadata/account document with
 * set(), replacing its fields, and leaves signalling the subscriber to UserAccountUploadListener.
 */
package app.vault

import app.data.model.DataEncryptionKey

import rx.Observable
import rx.Subscriber

class SaveAccountAction(
    val backend: BackendInteractor,
    private val userId: String,
    private val account: DataEncryptionKey
) : Observable.OnSubscribe<Unit> {

    override fun call(emitter: Subscriber<in Unit>) {
        backend.getAccountRef(userId).set(backend.dataMapper.accountToMap(account))
            .addOnCompleteListener(
                UserAccountUploadListener(
                    this,
                    emitter
                )
            )
    }
}
