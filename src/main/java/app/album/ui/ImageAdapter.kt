/*
 * Shows album images in a RecyclerView and tracks which ones the user has selected. setImages
 * rebuilds the rows as SelectableItem entries. Each bound cell gets a click listener and a
 * long-click listener, and both lead into toggleSelection, which reports selection start, end and
 * limit messages to the Listener. Thumbnails load off the main thread once the cell width is
 * known. The first bind measures the width through a layout listener, and itemWidth caches it for
 * later binds.
 */
package app.album.ui

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.SchedulersProvider
import app.vault.MediaFileManager
import com.quadevan.R
import rx.Observable
import rx.Subscriber
import java.util.ArrayList

class ImageAdapter(val context: Context, val listener: Listener,
                            val mediaHelper: MediaFileManager,
                            private val schedulersFactory: SchedulersProvider) :
        RecyclerView.Adapter<AlbumViewHolder>() {

    val TAG = "TAGG : " + this::class.java.simpleName
    /**
     * Must equal the number of items whose selected flag is true; toggleSelection and
     * clearSelection keep the two in step.
     */
    private var selectedCount = 0
    /**
     * The tenth pick is accepted and an eleventh is refused with a message.
     */
    private val selectionLimit = 10
    private val images = ArrayList<SelectableItem>()
    /**
     * 0 means not yet measured; ImageLayoutListener fills it from the first cell that is laid out.
     */
    var itemWidth: Float = 0F

    override fun getItemCount() = images.size

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        val imageItem = images[position]
        // The width is unknown until a cell has been laid out, so loading waits for the next
        // layout pass.
        if(itemWidth == 0F) {
            holder.imageContainer.viewTreeObserver.addOnGlobalLayoutListener(ImageLayoutListener(this, holder, imageItem))
        } else {
            loadThumbnail(imageItem, itemWidth, holder)
        }
        holder.imageContainer.setOnClickListener(ImageClickListener(this, imageItem, holder))
        holder.imageContainer.setOnLongClickListener(ImageLongClickListener(this, imageItem, holder))
        // Keys with the vid_ prefix get the video icon.
        holder.videoIcon.visibility =
                if (imageItem.key.startsWith("vid_")) View.VISIBLE else View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder
            = AlbumViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_image, parent, false))

    interface Listener {
        fun onSelectionStarted()
        fun onSelectionCleared()
        fun openImage(imageId: String)
        fun showMessage(message: String)
    }

    fun getViewWidth(p: AlbumViewHolder): Float {
        return p.imageContainer.width.toFloat()
    }

    /**
     * Every item starts unselected, and all rows are redrawn.
     */
    fun setImages(imageIds: List<String>) {
        images.clear()
        for (id in imageIds) {
            images.add(SelectableItem(id, false))
        }
        notifyDataSetChanged()
    }

    fun setSelectedState(holder: AlbumViewHolder, selected: Boolean) {
        if(selected) {
            holder.imageView.setColorFilter(context.resources.getColor(R.color.white_transparent_99))
            holder.selectionCheckmark.visibility = View.VISIBLE
        } else {
            holder.imageView.clearColorFilter()
            holder.selectionCheckmark.visibility = View.GONE
        }
    }

    fun toggleSelection(item: SelectableItem, holder: AlbumViewHolder) {
        // Trace: with 0 selected, a tap fires onSelectionStarted and the count becomes 1. With 10
        // selected, a new pick shows the limit message and returns before the item or its tint
        // changes.
        val selected = !item.selected
        if(selected) {
            if (selectedCount == 0) {
                listener.onSelectionStarted()
            }
            if (selectedCount >= selectionLimit) {
                listener.showMessage(context.getString(R.string.images_selection_limit_exceeded, selectionLimit))
                return
            } else {
                selectedCount++
            }
        } else {
            selectedCount--
        }
        // Example: deselecting the only selected item takes the count from 1 to 0, which fires
        // onSelectionCleared.
        if(selectedCount == 0) listener.onSelectionCleared()
        item.selected = selected
        setSelectedState(holder, item.selected)
    }

    fun hasSelection(): Boolean {
        return selectedCount > 0
    }

    fun clearSelection() {
        // Does not call onSelectionCleared. Only rows that were selected are redrawn.
        selectedCount = 0
        images.asSequence().withIndex()
                .filter { (_, item) -> item.selected }
                .map { it.index }
                .forEach {
                    images[it].selected = false
                    notifyItemChanged(it)
                }
    }

    /**
     * Keys come back in list order, as a new list.
     */
    fun getSelectedIds(): ArrayList<String> {
        val selection = ArrayList<String>()
        for (item in images) {
            if (item.selected) {
                selection.add(item.key)
            }
        }
        return selection
    }

    /**
     * width is the cell width, passed on to the preview lookup.
     */
    fun loadThumbnail(item: SelectableItem, width: Float, holder: AlbumViewHolder) {
        // The preview lookup runs on the IO scheduler and the bitmap is set on the main thread.
        // Errors are only logged.
        Observable.create(Observable.OnSubscribe<Bitmap?> { sub: Subscriber<in Bitmap?> ->
            var imageBitmap = mediaHelper.getCachedPreview(item.key, width, 2)
            // A missing cached preview does not fail the stream; the placeholder from
            // getErrorPreview is emitted instead.
            if (imageBitmap == null) {
                // No cached preview: emit the error placeholder instead
                imageBitmap = mediaHelper.getErrorPreview(width)
                sub.onNext(imageBitmap)
                sub.onCompleted()
            } else {
                sub.onNext(imageBitmap)
                sub.onCompleted()
            }
        }).subscribeOn(schedulersFactory.ioScheduler()).observeOn(schedulersFactory.mainThread()).subscribe(
{ imageBitmap: Bitmap? ->
            holder.imageView.setImageBitmap(imageBitmap)
            // Reapplies this item's current tint and checkmark once the image is shown.
            setSelectedState(holder, item.selected)
        }, { e: Throwable -> Log.w(TAG, "Error loading bitmap: "+e.message)})
    }
}
