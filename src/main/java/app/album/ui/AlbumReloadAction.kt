package app.album.ui

class AlbumReloadAction(private val owner: AlbumPresenter) : b0.g.b {

    override fun call(t: Any?) {
        // The selection is cleared first, then the album is reloaded by the same id.
        owner.menuCallback?.clearSelection()
        owner.loadAlbum()
    }
}
