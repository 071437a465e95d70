/*
 * Same failure handling as ImportErrorHandler, but public: logs the error and ends the sync with
 * the general error text.
 */
package app.album.ui

import android.util.Log
import com.quadevan.R
import com.quadevan.album.ImageManageService
import rx.functions.Action1

class ImportErrorReporter(
val service: ImageManageService) : Action1<Throwable> {

    override fun call(t: Throwable?) {
        Log.e(ImageManageService.TAG, "Error while importing", t) //NON-NLS
        service.broadcastSyncCompleted(service.getString(R.string.error_general))
    }
}
