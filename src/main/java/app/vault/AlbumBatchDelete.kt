/*
 * When subscribed, this Observable.OnSubscribe queues one delete per album on the given
 * WriteBatch, then commits it. Success emits a single Unit and completes. Failure hands the task's
 * exception to onError.
 */
package app.vault

import app.data.model.ImageAlbum
import com.google.firebase.firestore.WriteBatch
import rx.Observable
import rx.Subscriber

/**
 * Deletes the albums' documents under users/<uid>/albums in one batch.
 */
class AlbumBatchDelete(
    val owner: BackendInteractor,
    val albums: List<ImageAlbum>,
    val userId: String,
    val batch: WriteBatch
) : Observable.OnSubscribe<Unit> {

    override fun call(emitter: Subscriber<in Unit>) {
        val albumsCollection = owner.getUserRef(userId).collection(owner.albumsCollection)
        for (album in albums) {
            // Each document id is the album id turned into a string. An empty list still commits
            // an empty batch and emits Unit.
            batch.delete(albumsCollection.document(album.albumId.toString()))
        }
        batch.commit().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                emitter.onNext(Unit)
                emitter.onCompleted()
            } else {
                emitter.onError(task.exception)
            }
        }
    }
}
