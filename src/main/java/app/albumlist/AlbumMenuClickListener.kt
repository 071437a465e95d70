/*
 * Passes a menu button tap to the adapter's listener, with the button as anchor and the bound
 * album.
 */
package app.albumlist

import android.view.View
import app.data.model.ImageAlbum

class AlbumMenuClickListener(
    private val adapter: AlbumAdapter,
    private val holder: AlbumViewHolder,
    private val album: ImageAlbum
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.listener.onAlbumMenuClick(holder.menuButton, album)
    }
}
