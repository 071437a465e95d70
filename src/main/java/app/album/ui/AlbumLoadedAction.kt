/*
 * Stores each emitted album on the presenter, even a null one; only a non-null album updates the
 * adapter's images and then reaches the listener.
 */
package app.album.ui

import app.data.model.ImageAlbum


class AlbumLoadedAction(
    private val presenter: AlbumPresenter
) : rx.functions.Action1<Any?> {

    override fun call(t: Any?) {
        val album = t as ImageAlbum?
        presenter.album = album
        if (album != null) {
            presenter.imageAdapter?.setImages(album.imageIds)
            presenter.listener?.onAlbumLoaded(album)
        }
    }
}
