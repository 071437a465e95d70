/*
 * Completion handler for the account document fetch started by KeyFetchAction. On success it emits
 * exactly one key and then completes: the key is mapped from the document, or is
 * DataEncryptionKey.empty() when the document is missing. On failure it logs the error and calls
 * onError.
 */
package app.vault

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentSnapshot
import app.data.model.DataEncryptionKey
import rx.Subscriber

class DownloadAccountListener(val owner: KeyFetchAction, val emitter: Subscriber<in DataEncryptionKey?>) : OnCompleteListener<DocumentSnapshot> {
    private fun processDocument(task: Task<DocumentSnapshot>) {
        val document: DocumentSnapshot? = task.result
        if (document != null && document.exists()) {
            val dek: DataEncryptionKey? = owner.repository.dataMapper.toAccount(
                document
            )
            emitter.onNext(dek)
        } else {
            // A null or nonexistent document still emits the empty key, so a successful fetch
            // always produces one item for downstream steps.
            emitter.onNext(DataEncryptionKey.empty())
        }
    }

    override fun onComplete(task: Task<DocumentSnapshot>) {
        if (task.isSuccessful) {
            if (owner.repository.loggingEnabled) Log.d(
                owner.repository.logTag,
                "Account is downloaded successfully"
            )
            processDocument(task)
            emitter.onCompleted()
        } else {
            Log.e(
                owner.repository.logTag,
                "Error downloading account: ",
                task.exception
            )
            // Falls back to a bare Throwable so onError never receives null.
            emitter.onError(task.exception ?: Throwable())
        }
    }
}
