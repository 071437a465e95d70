/*
 * Bridges a Firebase Storage list task to an RxJava Subscriber. On success it emits the list of
 * item names once and then completes. On failure it emits an error whose message comes from the
 * backend's ErrorMessageMapper.
 */
package app.vault

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.storage.ListResult
import rx.Subscriber

class ImageListListener(
    private val backend: BackendInteractor,
    private val callback: Subscriber<in List<String>>
) : OnCompleteListener<ListResult> {

    override fun onComplete(task: Task<ListResult>) {
        if (task.isSuccessful) {
            val imageIds = arrayListOf<String>()
            // A null result or a null item list leaves imageIds empty, so the subscriber then
            // receives an empty list.
            val items = task.result?.items

            // Only each item's name is collected, not its full storage path.
            items?.forEach { item -> imageIds.add(item.name) }

            if (backend.loggingEnabled)
                Log.d(backend.logTag, "Successfully get images IDs: ${imageIds}")

            callback.onNext(imageIds)
            callback.onCompleted()
        } else {
            Log.e(backend.logTag, "Error getting images IDs")

            // The original exception is not forwarded; the subscriber sees a new Throwable that
            // carries only the mapped message.
            callback.onError(
                Throwable(backend.errorMapper.toErrorMessage(task.exception))
            )
        }
    }
}
