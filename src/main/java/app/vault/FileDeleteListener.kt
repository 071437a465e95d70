/*
 * Completion callbacks for backend file deletions. FileDeleteListener shares one countdown,
 * owner.remaining, with every other listener of the same CloudDeleteAction and finishes the stream
 * once all have reported. FileDeleteLogListener only logs the outcome.
 */
package app.vault

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import rx.Subscriber

class FileDeleteListener(val owner: CloudDeleteAction,
                         val fileName: String,
                         val emitter: Subscriber<in Unit>) : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            if (this.owner.repository.loggingEnabled) {
                Log.d(this.owner.repository.logTag, "Successfully deleted " + this.fileName)
            }
        } else {
            Log.e(this.owner.repository.logTag, "Error deleting file " + this.fileName, task.exception)
        }

        // Failures count down too, so the stream completes even when some deletions fail; with
        // remaining at 3, the third callback brings it to 0 and is the only one that emits Unit
        // and completes.
        val counter = this.owner.remaining
        counter.element = counter.element - 1
        if (this.owner.remaining.element == 0) {
            if (this.owner.repository.loggingEnabled) {
                Log.d(this.owner.repository.logTag, "All storage files are deleted")
            }

            this.emitter.onNext(Unit)
            this.emitter.onCompleted()
        }

    }
}

class FileDeleteLogListener(
    val owner: BackendInteractor,
    private val fileName: String,
    private val isPreview: Boolean
) : OnCompleteListener<Void?> {

    /**
     * Errors are always logged; successes only when logging is enabled.
     */
    override fun onComplete(task: Task<Void?>) {
        when {
            task.isSuccessful -> {
                if (owner.loggingEnabled) {
                    if (isPreview) {
                        Log.d(owner.LOG_TAG, "Preview $fileName is successfully deleted")
                    } else {
                        Log.d(owner.LOG_TAG, "File $fileName is successfully deleted")
                    }
                }
            }
            isPreview -> Log.e(owner.LOG_TAG, "Error deleting preview $fileName", task.exception)
            else -> Log.e(owner.LOG_TAG, "Error deleting file $fileName", task.exception)
        }
    }
}
