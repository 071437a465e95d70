/*
 * Rx callback that ignores its Unit argument and reports a finished sync with no message.
 */
package app.album.ui

import com.quadevan.album.ImageManageService
import rx.functions.Action1

class ClearMessageAction(val service: ImageManageService) : Action1<Unit?> {

    override fun call(t: Unit?) {
        service.broadcastSyncCompleted(null)

    }
}
