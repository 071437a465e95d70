/*
 * Ignores its Unit input and returns the backend interactor's albums observable for a chain to
 * switch to.
 */
package app.vault

import app.data.model.ImageAlbum
import rx.Observable
import rx.functions.Func1

/**
 * Get albums from the cloud
 */
class GetUserAction(val manager: AlbumInteractor) : Func1<Unit, Observable<List<ImageAlbum>>> {
    override fun call(t: Unit): Observable<List<ImageAlbum>> {
        return manager.backendInteractor.albums
    }
}
