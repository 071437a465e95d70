package app.album.ui

import app.vault.EmailNotVerifiedException
import com.quadevan.R
import com.quadevan.album.ImageManageService

class SyncErrorAction(
    private val service: ImageManageService
) : b0.g.b {
    override fun call(t: Any?) {
        service.getDataInteractor().clearListener()
        // An unverified email ends the sync with a null message; any other failure broadcasts the
        // general error text.
        if (t is EmailNotVerifiedException) {
            service.broadcastSyncCompleted(null)
        } else {
            service.broadcastSyncCompleted(service.getString(R.string.error_general))
        }
    }
}
