package app.album.ui

import app.data.model.ImageAlbum


/**
 * Callbacks for AlbumPresenter to communicate with dumb view.
 */
interface AlbumViewCallback {
    fun showMessage(message: String)

    fun onAlbumLoaded(album: ImageAlbum)

    /**
     * SyncRefreshAction calls this; the view decides how to refresh.
     */
    fun onRefresh()
}
