/*
 * Passes a row tap to the adapter's listener with the album captured at bind time.
 */
package app.albumlist

import android.view.View
import app.data.model.ImageAlbum

class AlbumItemClickListener(private val adapter: AlbumAdapter, private val album: ImageAlbum) :
    View.OnClickListener {
    override fun onClick(v: View) {
        adapter.listener.onAlbumClick(album)
    }
}
