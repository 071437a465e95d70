/*
 * Completion handler for the account-reference delete started by DeleteCloudFileAction, reaching
 * the repository through that action's owner. Success emits Unit and then completes, and failure
 * logs and forwards the task exception.
 */
package app.vault

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import rx.Subscriber

class DeleteUserListener(val owner: DeleteCloudFileAction, val emitter: Subscriber<in Unit>) : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            if (owner.owner.loggingEnabled) {
                Log.d(owner.owner.logTag, "UserAccount is deleted")
            }
            emitter.onNext(Unit)
            emitter.onCompleted()
        } else {
            // Errors are logged whether or not loggingEnabled is set.
            Log.e(
                owner.owner.logTag,
                "Error deleting user: ",
                task.exception
            )
            emitter.onError(task.exception)
        }
    }
}
