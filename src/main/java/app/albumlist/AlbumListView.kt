package app.albumlist

import app.data.model.ImageAlbum

/**
 * The presenter passes the loaded albums and the error text, never null.
 */
interface AlbumListView {
    fun onAlbumsLoaded(albums: MutableList<ImageAlbum>)
    fun onError(message: String)
}
