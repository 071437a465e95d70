/*
 * Maps a list of albums to a Unit stream for the signed-in user. No user gives an empty stream
 * that completes without items, an empty list gives one Unit, and an unverified email gives
 * EmailNotVerifiedException. Otherwise the albums, the user id and a new batch from
 * owner.firestore are handed to AlbumBatchDelete as the subscribe action.
 */
package app.vault

import app.data.model.EmailNotVerifiedException
import app.data.model.ImageAlbum
import rx.Observable
import rx.functions.Func1

class AlbumSyncFunction(val owner: BackendInteractor) : Func1<List<ImageAlbum>, Observable<Unit>> {
    override fun call(albums: List<ImageAlbum>): Observable<Unit> {
        val result: Observable<Unit>
        val userId = this.owner.userId
        result = if (userId != null) {
            if (albums.isEmpty()) {
                Observable.just<Unit>(Unit)
            } else if (!this.owner.isEmailVerified) {
                Observable.error(EmailNotVerifiedException())
            } else {
                val batch = this.owner.firestore.batch()
                Observable.create(AlbumBatchDelete(this.owner, albums, userId, batch))
            }
        } else {
            Observable.empty()
        }

        return result
    }
}
