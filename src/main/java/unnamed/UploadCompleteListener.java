package unnamed;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.UploadTask;

import app.vault.BackendInteractor;

/**
 * Kind 0 handles a video preview upload and kind 1 the video itself. Any other value throws. The
 * constructor takes kind, owner and url in that order.
 */
public final class UploadCompleteListener<TResult>
implements OnCompleteListener<UploadTask.TaskSnapshot> {
    public final Object owner;
    public final int kind;
    public final Object url;

    @Override
    public final void onComplete(Task<UploadTask.TaskSnapshot> object) {
        switch (this.kind) {
            default: {
                throw null;
            }
            case 0: {
                if (object.isSuccessful()) {
                    // A success is logged only when the owner's logging is enabled.
                    if (!((BackendInteractor)this.owner).loggingEnabled) return;
                    Log.d((String)((BackendInteractor)this.owner).logTag, (String)("Preview for video uploaded: " + (String)this.url));
                    return;
                }
                // Failures are logged whether or not logging is enabled.
                Log.e((String)((BackendInteractor)this.owner).logTag, (String)"Error uploading preview file", (Throwable)object.getException());
                return;
            }
            case 1: 
        }
        if (object.isSuccessful()) {
            if (!((BackendInteractor)this.owner).loggingEnabled) return;
            Log.d((String)((BackendInteractor)this.owner).logTag, (String)("Video uploaded: " + (String)this.url));
            return;
        }
        Log.e((String)((BackendInteractor)this.owner).logTag, (String)"Error uploading video file", (Throwable)object.getException());
    }

    public UploadCompleteListener(int n, Object object, Object object2) {
        this.kind = n;
        this.owner = object;
        this.url = object2;
    }
}
