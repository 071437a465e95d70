/*
 * Logs the outcome of a Firebase Storage upload under the owning BackendInteractor's log tag,
 * naming the media file id. Success is logged at debug level only when the interactor's
 * loggingEnabled flag is set. Failure is always logged at error level with the task's exception.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.UploadTask;

import app.vault.BackendInteractor;

/**
 * Kind 0 handles a video preview upload and kind 1 the video itself. Any other value throws. The
 * constructor takes kind, owner and media file id in that order.
 */
public final class UploadCompleteListener
implements OnCompleteListener<UploadTask.TaskSnapshot> {
    public final Object owner;
    public final int kind;
    public final Object mediaFileId;

    @Override
    public final void onComplete(Task<UploadTask.TaskSnapshot> task) {
        switch (this.kind) {
            default: {
                throw null;
            }
            case 0: {
                if (task.isSuccessful()) {
                    if (!((BackendInteractor)this.owner).loggingEnabled) return;
                    // mediaFileId is cast to String only on success with logging on, and a
                    // non-String id throws ClassCastException at that point.
                    Log.d(((BackendInteractor)this.owner).logTag, "Preview for video uploaded: " + (String)this.mediaFileId);
                    return;
                }
                Log.e(((BackendInteractor)this.owner).logTag, "Error uploading preview file", task.getException());
                return;
            }
            // Kind 1 leaves the switch for the same checks on the video file itself.
            case 1: 
        }
        if (task.isSuccessful()) {
            if (!((BackendInteractor)this.owner).loggingEnabled) return;
            Log.d(((BackendInteractor)this.owner).logTag, "Video uploaded: " + (String)this.mediaFileId);
            return;
        }
        Log.e(((BackendInteractor)this.owner).logTag, "Error uploading video file", task.getException());
    }

    public UploadCompleteListener(int n, Object object, Object object2) {
        this.kind = n;
        this.owner = object;
        this.mediaFileId = object2;
    }
}
