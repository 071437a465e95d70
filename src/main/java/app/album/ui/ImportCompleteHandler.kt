/*
 * On import success, logs how many items were added and reports the sync as finished with the
 * given message, which may be null.
 */
package app.album.ui

import com.quadevan.album.ImageManageService
import rx.functions.Action1

internal class ImportCompleteHandler(val service: ImageManageService,
                                        val selectedItems: List<Any?>) : Action1<String?> {

    override fun call(message: String?) {
        service.analytics.logImagesAdded(selectedItems.size, false)

        service.broadcastSyncCompleted(message)
    }
}
