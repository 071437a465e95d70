/*
 * On import failure, logs the throwable and ends the sync with the general error string rather
 * than a null message.
 */
package app.album.ui

import android.util.Log
import com.quadevan.R
import com.quadevan.album.ImageManageService
import rx.functions.Action1

internal class ImportErrorHandler(
val service: ImageManageService) : Action1<Throwable> {

    override fun call(t: Throwable?) {
        Log.e(ImageManageService.TAG, "Error while importing", t) //NON-NLS
        service.broadcastSyncCompleted(service.getString(R.string.error_general))
    }
}
