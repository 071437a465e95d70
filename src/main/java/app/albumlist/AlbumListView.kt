package app.albumlist

import app.data.model.ImageAlbum

/**
 * Both the list and its elements are nullable, so implementations must handle null.
 */
interface AlbumListView {
    fun onAlbumsLoaded(albums: List<ImageAlbum?>?)
    fun onError(message: String?)
}
