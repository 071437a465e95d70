package app.vault

import android.util.Log
import rx.functions.Func1

/**
 * Sync finished Action
 */
class SyncFinishedAction<T, R>(val manager: AccountManager) : Func1<Any?, Any?> {
    override fun call(t: Any?): Any? {
        if (manager.loggingEnabled) Log.d(manager.logTag, "Synced successfully")
        // Notifies the sync listener, then returns Unit so the chain can complete.
        manager.syncListener.onSyncFinished()
        return Unit
    }
}
