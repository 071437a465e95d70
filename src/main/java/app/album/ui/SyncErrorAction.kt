/*
 * Ends a failed sync in ImageManageService. It clears the interactor's listener, then broadcasts
 * completion with no message for EmailNotVerifiedException and with the general error string
 * otherwise.
 */
package app.album.ui

import app.data.model.EmailNotVerifiedException
import com.quadevan.R
import com.quadevan.album.ImageManageService

class SyncErrorAction(
    private val service: ImageManageService
) : rx.functions.Action1<Throwable> {
    override fun call(t: Throwable?) {

        service.dataInteractor.clearListener()

        if (t is EmailNotVerifiedException) {
            service.broadcastSyncCompleted(null)
        } else {
            service.broadcastSyncCompleted(service.getString(R.string.error_general))
        }
    }
}
