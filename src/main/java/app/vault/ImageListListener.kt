package app.vault

import android.util.Log
import app.core.ResultCallback
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.storage.ListResult

class ImageListListener(
    private val backend: FileDeleteListener,
    private val callback: ResultCallback<List<String>>
) : OnCompleteListener<ListResult> {

    override fun onComplete(task: Task<ListResult>) {
        if (task.isSuccessful) {
            val imageIds = arrayListOf<String>()
            // A null result leaves the list empty, so success is still reported, with no IDs.
            val items = task.result?.items

            items?.forEach { item -> imageIds.add(item.name) }

            if (backend.backend.loggingEnabled)
                Log.d(backend.backend.logTag, "Successfully get images IDs: ${imageIds}")

            callback.onSuccess(imageIds)
            callback.onComplete()
        } else {
            Log.e(backend.backend.logTag, "Error getting images IDs")

            // The failure path calls only onError. Its Throwable carries the mapped user-facing
            // message.
            callback.onError(
                Throwable(backend.backend.errorMapper.toErrorMessage(task.exception))
            )
        }
    }
}
