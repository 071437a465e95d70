/*
 * Handles the remote config fetch started in BaseActivity.onCreate: on success it has the activity
 * load the promo code, and on failure it logs an error.
 */
package app.core

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class ConfigFetchListener(private val activity: BaseActivity) : OnCompleteListener<Boolean> {
    override fun onComplete(task: Task<Boolean>) {
        if (task.isSuccessful) {
            if (activity.debugLogging) Log.d(activity.logTag, "Remote config params are loaded successfully")
            activity.fetchPromoCode()
        } else {
            Log.e(activity.logTag, "Remote Config fetch FAILED")
        }
    }
}
