/*
 * Handles the result of a single-image import. If resize is true, the sync ends with a
 * rescaled-photo notice formatted with 6000; otherwise the message is null. One added image is
 * logged either way.
 */
package app.album.ui

import com.quadevan.R
import com.quadevan.album.ImageManageService
import rx.functions.Action1

class RescaleResultHandler(val service: ImageManageService) : Action1<Boolean> {

    override fun call(resize: Boolean) {
        var message: String? = null
        if (resize) {
            message = service.getString(R.string.message_photo_rescaled, 6000)
        }
        service.analytics.logImagesAdded(1, false)



        service.broadcastSyncCompleted(message)
    }
}
