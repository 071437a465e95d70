package app.vault

import rx.functions.Func1

/**
 * Get albums from the cloud
 */
class GetUserAction<T, R>(val manager: AccountManager) : Func1<Any?, Any?> {
    /**
     * The input is ignored, and the backend's albums value is returned unchanged.
     */
    override fun call(t: Any?): Any {
        return manager.backendInteractor.albums
    }
}
