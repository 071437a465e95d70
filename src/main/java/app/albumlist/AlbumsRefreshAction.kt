package app.albumlist

/**
 * Reloads the album list once the album operation has succeeded.
 */
class AlbumsRefreshAction(private val presenter: AlbumListPresenter) : rx.functions.Action1<Any?> {
    override fun call(o: Any?) {
        presenter.loadAlbums()
    }
}
