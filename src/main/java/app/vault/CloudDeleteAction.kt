/*
 * Deletes the cloud preview file and image file for each listed id. Preview deletions go to
 * NoOpCompleteListener, and each image deletion gets its own FileDeleteListener, which is given
 * this action, the id and the subscriber.
 */
package app.vault

import rx.Observable
import rx.Subscriber

class CloudDeleteAction(
    val repository: BackendInteractor,
    val ids: List<String>,
    val userId: String,
    val remaining: kotlin.jvm.internal.Ref.IntRef
) : Observable.OnSubscribe<Unit> {

    override fun call(d: Subscriber<in Unit>) {
        for (id in ids) {
            // The result of the preview deletion is not reported anywhere.
            repository.getPreviewFileRef(userId, id).delete()
                .addOnCompleteListener(NoOpCompleteListener)

            repository.getImageFileRef(userId, id).delete()
                .addOnCompleteListener(FileDeleteListener(this, id, d))
        }
    }
}
