package app.album.ui

/**
 * Clears the selection and reloads the album.
 */
class AlbumRefreshAction(
    private val owner: AlbumPresenter
) : rx.functions.Action1<Any?> {


    override fun call(t: Any?) {
        // The selection is cleared before the album is reloaded by the same id.
        owner.imageAdapter?.clearSelection()
        owner.loadAlbum()
    }
}
