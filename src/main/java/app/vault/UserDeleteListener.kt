/*
 * Completion handler for the user-reference delete started by DeleteFileAction. Success logs when
 * logging is enabled, emits Unit and completes, while failure passes the task exception to onError
 * without logging it.
 */
package app.vault

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import rx.Subscriber

class UserDeleteListener(val owner: DeleteFileAction, val emitter: Subscriber<in Unit>) : OnCompleteListener<Void> {


    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            if (owner.owner.loggingEnabled) Log.d(
                owner.owner.logTag,
                "UserAccount is deleted successfully"
            )
            emitter.onNext(Unit)
            emitter.onCompleted()
        } else {
            emitter.onError(task.exception)
        }
    }
}
