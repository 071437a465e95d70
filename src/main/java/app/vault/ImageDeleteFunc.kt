package app.vault

import app.data.model.EmailNotVerifiedException
import rx.Observable
import rx.functions.Func1

/**
 * Deletes the given image ids from the user's cloud storage; CloudDeleteAction emits once every
 * delete has reported.
 */
class ImageDeleteFunc(val owner: BackendInteractor) : Func1<List<String>, Observable<Unit>> {
    override fun call(ids: List<String>): Observable<Unit> {
        val userId = owner.userId ?: return Observable.empty()
        return if (ids.isEmpty()) {
            Observable.just<Unit>(Unit)
        } else if (!owner.isEmailVerified) {
            Observable.error(EmailNotVerifiedException())
        } else {
            val counter = kotlin.jvm.internal.Ref.IntRef()
            counter.element = ids.size
            Observable.create(CloudDeleteAction(owner, ids, userId, counter))
        }
    }
}
