package app.vault

import android.util.Log
import app.data.model.DataEncryptionKey
import rx.Observable
import rx.functions.Func1

/**
 * Get account from the cloud
 */
class GetAccountAction<T, R>(val manager: AccountManager) : Func1<Any?, Any?> {
    override fun call(t: Any?): Any {
        val repository = manager.backendInteractor
        if (repository.loggingEnabled) {
            Log.d(repository.logTag, "getAccount()")
        }
        val userId = repository.getUserId()
        // No signed-in user gives an empty stream, so downstream steps never run. An unverified
        // email fails with EmailNotVerifiedException.
        return if (userId != null) {
            if (!repository.isEmailVerified()) {
                Observable.error<DataEncryptionKey>(EmailNotVerifiedException())
            } else {
                // The fetch runs on the io scheduler and results arrive on the main thread.
                Observable.create(KeyFetchAction(repository, userId))
                    .subscribeOn(repository.schedulersFactory.io())
                    .observeOn(repository.schedulersFactory.mainThread())
            }
        } else {
            Observable.empty<DataEncryptionKey>()
        }
    }
}
