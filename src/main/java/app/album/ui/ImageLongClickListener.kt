/*
 * Long-press handler that toggles the cell's selection and returns true, so the press counts as
 * handled.
 */
package app.album.ui

import android.view.View

internal class ImageLongClickListener(
        private val adapter: ImageAdapter,
        private val item: SelectableItem,
        private val holder: AlbumViewHolder
) : View.OnLongClickListener {

    override fun onLongClick(v: View?): Boolean {
        adapter.toggleSelection(item, holder)
        return true
    }
}
