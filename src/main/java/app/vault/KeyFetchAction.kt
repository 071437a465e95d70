package app.vault

import app.data.model.DataEncryptionKey
import rx.Observable
import rx.Subscriber

class KeyFetchAction(val repository: BackendInteractor, private val keyName: String) : Observable.OnSubscribe<DataEncryptionKey?> {

    override fun call(o: Subscriber<in DataEncryptionKey?>) {
        val callback = o

        repository.getAccountRef(keyName).get().addOnCompleteListener(DownloadAccountListener(this, callback))
    }
}
