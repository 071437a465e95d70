package app.vault

import android.util.Log
import app.core.ResultCallback
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class UserAccountUploadListener(
    private val backend: SaveAccountAction,
    private val callback: ResultCallback<Unit>
) : OnCompleteListener<Void> {

    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            if (backend.backend.loggingEnabled)
                Log.d(backend.backend.logTag, "UserAccount fields are UPLOADED successfully")

            callback.onSuccess(Unit)
            // On success, onSuccess is followed by onComplete. Failure calls onError without
            // onComplete.
            callback.onComplete()
        } else {
            Log.e(backend.backend.logTag, "Error uploading userAccount fields: ", task.exception)
            // A missing exception is replaced by an empty Throwable, so onError never receives
            // null.
            callback.onError(task.exception ?: Throwable())
        }
    }
}
