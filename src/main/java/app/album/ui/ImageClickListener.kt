/*
 * Tap handler for an album cell. While anything is selected, a tap toggles this item; otherwise it
 * opens the image by its key.
 */
package app.album.ui

import android.view.View

internal class ImageClickListener(
        private val adapter: ImageAdapter,
        private val item: SelectableItem,
        private val holder: AlbumViewHolder
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if(adapter.hasSelection()) {
            adapter.toggleSelection(item, holder)
        } else {
            adapter.listener.openImage(item.key)
        }

    }
}
