package app.album.ui

import app.vault.ImageAlbum

class AlbumLoadedAction(
    private val presenter: AlbumPresenter
) : b0.g.b {
    override fun call(t: Any?) {
        val album = t as ImageAlbum?
        presenter.album = album
        // A null result still overwrites the cached album but notifies no one.
        if (album != null) {
            presenter.menuCallback?.setImages(album.imageIds)
            presenter.listener?.onAlbumLoaded(album)
        }
    }
}
