/*
 * Clears the adapter's selection before asking the presenter to load the album again.
 */
package app.album.ui

class AlbumReloadAction(private val owner: AlbumPresenter) : rx.functions.Action1<Any?> {


    override fun call(t: Any?) {
        owner.imageAdapter?.clearSelection()
        owner.loadAlbum()
    }
}
