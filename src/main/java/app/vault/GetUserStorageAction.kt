package app.vault

import rx.Observable
import rx.functions.Func1

/**
 * Get image ids from the cloud
 */
class GetUserStorageAction(val manager: AlbumInteractor) : Func1<Unit, Observable<List<String>>> {
    /**
     * The input is ignored, and the backend's imageIds value is returned unchanged.
     */
    override fun call(t: Unit): Observable<List<String>> {
        return manager.backendInteractor.getImageIds()
    }
}
