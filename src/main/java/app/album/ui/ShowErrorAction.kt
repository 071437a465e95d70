/*
 * Error callback that ignores the throwable and ends the sync with the general error message.
 */
package app.album.ui

import com.quadevan.R
import com.quadevan.album.ImageManageService
import rx.functions.Action1

class ShowErrorAction(val service: ImageManageService) : Action1<Throwable> {

    override fun call(t: Throwable?) {
        service.broadcastSyncCompleted(
service.getString(R.string.error_general))
    }
}
