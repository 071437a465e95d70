/*
 * Builds the observable that fetches the cloud data encryption key. With no signed-in user it
 * returns an empty observable, and with an unverified email it returns an
 * EmailNotVerifiedException error. Otherwise KeyFetchAction runs on the IO scheduler and its
 * results are delivered on the main thread.
 */
package app.vault

import android.util.Log
import app.data.model.DataEncryptionKey
import app.data.model.EmailNotVerifiedException
import rx.Observable
import rx.functions.Func1

/**
 * Get account from the cloud
 */
class GetAccountAction(val manager: AlbumInteractor) : Func1<Unit, Observable<out DataEncryptionKey?>> {
    override fun call(t: Unit): Observable<out DataEncryptionKey?> {
        val repository = manager.backendInteractor
        if (repository.loggingEnabled) {
            Log.d(repository.logTag, "getAccount()")
        }
        val userId = repository.userId
        return if (userId != null) {
            if (!repository.isEmailVerified) {
                Observable.error<DataEncryptionKey>(EmailNotVerifiedException())
            } else {
                Observable.create(KeyFetchAction(repository, userId))
                    .subscribeOn(repository.schedulersFactory.ioScheduler())
                    .observeOn(repository.schedulersFactory.mainThread())
            }
        } else {
            // Empty completes without emitting, so steps chained after this receive no key at all.
            Observable.empty<DataEncryptionKey>()
        }
    }
}
