/*
 * One-shot layout callback: it stores the first laid-out cell's width in the adapter, then loads
 * that cell's thumbnail at that width.
 */
package app.album.ui

import android.view.ViewTreeObserver

internal class ImageLayoutListener(val adapter: ImageAdapter, val holder: AlbumViewHolder,
                                   val item: SelectableItem) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        holder.imageContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
        adapter.itemWidth = adapter.getViewWidth(holder)
        adapter.loadThumbnail(item, adapter.itemWidth, holder)
    }
}
