/*
 * Turns a finished album query into a one-shot Rx emission. On success, each document is mapped to
 * an ImageAlbum through the owner's interactor, and the whole list is sent with onNext and then
 * onCompleted. On failure, the error is logged and passed to onError.
 */
package app.vault

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.QuerySnapshot
import app.data.model.ImageAlbum
import rx.Subscriber

class AlbumDownloadListener(private val owner: BackendInteractor.AlbumCallbacks,
                                     private val callback: Subscriber<in List<ImageAlbum>>
) : OnCompleteListener<QuerySnapshot> {
    override fun onComplete(task: Task<QuerySnapshot>) {
        if (task.isSuccessful) {
            val albums = ArrayList<ImageAlbum>()
            with(owner.interactor) {
                if (loggingEnabled) Log.d(logTag, "Albums are downloaded successfully")
                val querySnapshot = task.result!!
                // An empty snapshot still emits an empty list before completing.
                for (document in querySnapshot) {
                    albums.add(dataMapper.toAlbum(document))
                }
                callback.onNext(albums)
                callback.onCompleted()
            }
        } else {
            Log.e(owner.interactor.logTag, "Error downloading albums: ", task.exception)
            // onError takes a non-null Throwable, so an empty one is sent when the task reports no
            // exception.
            callback.onError(task.exception ?: Throwable())
        }
    }

}
