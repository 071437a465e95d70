/*
 * Completion handler for an account deletion task. On success it logs when logging is enabled,
 * emits one Unit and completes the subscriber. On failure it always logs the task exception and
 * passes it to onError.
 */
package app.vault

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import rx.Subscriber

class DeleteAccountListener(val owner: BackendInteractor.DeleteAccountWithDataAction, val emitter: Subscriber<in Unit>) : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            val repository = owner.repository
            if (repository.loggingEnabled) {
                Log.d(repository.logTag, "Firebase account is deleted successfully")
            }
            // Unit carries no data and only marks that the deletion succeeded.
            emitter.onNext(Unit)
            emitter.onCompleted()
        } else {
            // Task failed with an exception
            Log.e(owner.repository.logTag, "deleteAccountWithData:failure", task.exception)
            emitter.onError(task.exception)
        }
    }
}
