package app.vault

import android.util.Log

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Logs the result of one Storage delete; isPreview only selects the wording. Success is logged
 * only with logging on, failures always.
 */
class FileDeleteListener(
    val owner: BackendInteractor,
    private val fileName: String,
    private val isPreview: Boolean
) : OnCompleteListener<Void?> {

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
