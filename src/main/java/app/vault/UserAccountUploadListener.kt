/*
 * Reports a user-account upload task to an RxJava Subscriber. Success logs only when the backend's
 * logging is enabled, then emits Unit and completes; failure always logs and forwards the
 * exception.
 */
package app.vault

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import rx.Subscriber

class UserAccountUploadListener(
    private val backend: SaveAccountAction,
    private val callback: Subscriber<in Unit>
) : OnCompleteListener<Void> {

    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            if (backend.backend.loggingEnabled)
                Log.d(backend.backend.logTag, "UserAccount fields are UPLOADED successfully")

            callback.onNext(Unit)
            callback.onCompleted()
        } else {
            Log.e(backend.backend.logTag, "Error uploading userAccount fields: ", task.exception)
            // A missing task exception is replaced with a bare Throwable, so onError never
            // receives null.
            callback.onError(task.exception ?: Throwable())
        }
    }
}
