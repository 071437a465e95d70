/*
 * Ends a successful sync by clearing the interactor's listener and broadcasting completion with
 * the sync success message.
 */
package app.album.ui

import com.quadevan.R
import com.quadevan.album.ImageManageService

class SyncSuccessAction(
    private val service: ImageManageService
) : rx.functions.Action1<Any?> {

    override fun call(t: Any?) {
        service.dataInteractor.clearListener()

        service.broadcastSyncCompleted(service.getString(R.string.message_sync_success))
    }
}
