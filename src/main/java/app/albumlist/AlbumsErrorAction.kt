/*
 * Rx error handler that shows the general error text on the presenter's view and does nothing
 * while no view is attached.
 */
package app.albumlist

import com.quadevan.R

class AlbumsErrorAction(private val presenter: AlbumListPresenter) : rx.functions.Action1<Throwable> {
    override fun call(o: Throwable) {
        val albumsView = presenter.view
        if (albumsView != null) {
            albumsView.onError(AlbumListPresenter.getContext(presenter).getString(R.string.error_general))
        }
    }
}
