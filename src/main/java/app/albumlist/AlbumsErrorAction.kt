package app.albumlist

import com.quadevan.R

/**
 * With no view attached, the error is dropped silently.
 */
class AlbumsErrorAction(private val presenter: AlbumListPresenter) : b0.g.b<Any?> {
    override fun call(o: Any?) {
        val albumsView = presenter.view
        if (albumsView != null) {
            albumsView.onError(AlbumListPresenter.getContext(presenter).getString(R.string.error_general))
        }
    }
}
