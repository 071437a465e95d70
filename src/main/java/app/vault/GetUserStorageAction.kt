package app.vault

import rx.functions.Func1

/**
 * Get image ids from the cloud
 */
class GetUserStorageAction<T, R>(val manager: AccountManager) : Func1<Any?, Any?> {
    /**
     * The input is ignored, and the backend's imageIds value is returned unchanged.
     */
    override fun call(t: Any?): Any {
        return manager.backendInteractor.imageIds
    }
}
