package app.vault

import android.util.Log
import app.core.ResultCallback
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class ReloadAuthDataListener(
    private val auth: ReloadAuthDataAction,
    private val callback: ResultCallback<Unit>
) : OnCompleteListener<Void> {

    override fun onComplete(reAuthDataTask: Task<Void>) {
        if (reAuthDataTask.isSuccessful) {
            callback.onSuccess(Unit)
            callback.onComplete()
        } else {
            Log.e(auth.backend.logTag, "reloadAuthData:failure", reAuthDataTask.exception)
            // Unlike the auth listeners, this passes the raw exception, which may be null, with no
            // message mapping.
            callback.onError(reAuthDataTask.exception)
        }
    }
}
