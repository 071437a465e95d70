package app.vault

import android.util.Log
import rx.functions.Func1

/**
 * Sync finished Action
 */
class SyncFinishedAction(val manager: AlbumInteractor) : Func1<Unit, Unit> {
    override fun call(t: Unit): Unit {
        if (manager.loggingEnabled) Log.d(manager.logTag, "Synced successfully")
        // Returns Unit so the chain can complete; SyncSuccessAction then notifies the service.
        return Unit
    }
}
