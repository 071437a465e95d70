package app.vault

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.storage.UploadTask

/**
 * Logs the result of one image upload. Success is logged only with logging on, failures always.
 */
class ImageUploadListener(
    val owner: BackendInteractor,
    private val fileName: String
) : OnCompleteListener<UploadTask.TaskSnapshot> {

    override fun onComplete(task: Task<UploadTask.TaskSnapshot>) {
        if (task.isSuccessful) {
            if (owner.loggingEnabled) Log.d(owner.logTag, "Image uploaded: $fileName")
        } else {
            Log.e(owner.logTag, "Error uploading image file", task.exception)
        }
    }
}
