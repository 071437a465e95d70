package app.albumlist

import android.content.Context
import app.vault.AlbumInteractor
import com.quadevan.R

class AlbumListPresenter(
    val dataInteractor: AlbumInteractor,
    private val context: Context
) {
    var view: AlbumListView? = null
    var adapter: AlbumAdapter? = null

    /**
     * Fetch albums. Clears the album list adapter before adding the albums.
     * Notifies the adapter that album list has changed and passes the albums to the view.
     */
    fun loadAlbums() {
        // On error, only the view is told. The adapter keeps its current albums.
        dataInteractor.observeAlbums().subscribe({ albums ->
            if (adapter != null) {
                // Clearing and refilling keeps the adapter's list instance, so no other reference
                // to it goes stale.
                adapter!!.albums.clear()
                adapter!!.albums.addAll(albums)
                adapter!!.notifyDataSetChanged()
            }
            // Without an adapter, only the view receives the albums.
            if (view != null) view!!.onAlbumsLoaded(albums)
        }, {
            if (view != null) view!!.onError(context.getString(R.string.error_general))
        })
    }

    companion object {
        /**
         * Gives other classes in this package read access to the private context.
         */
        fun getContext(presenter: AlbumListPresenter): Context {
            return presenter.context
        }
    }
}
