/*
 * Ignores its Unit input and returns the backend's albums stream, for chaining after a Unit step.
 */
package app.vault

import app.data.model.ImageAlbum
import rx.Observable
import rx.functions.Func1

class UnitMapper(val source: BackendInteractor) : Func1<Unit, Observable<List<ImageAlbum>>> {
    override fun call(value: Unit): Observable<List<ImageAlbum>> {
        return source.albums
    }
}
