/*
 * Binds each ImageAlbum in the albums list to an item_album row, setting its name, image count,
 * click handlers and cover thumbnail. An Rx Observable loads each thumbnail off the main thread.
 * It first emits a cached placeholder, then the first image's preview or an error preview, and
 * BitmapSuccessAction puts each one into the row. The thumbnail width is measured once, from the
 * first bound row after layout, and then reused for every row.
 */
package app.albumlist

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import app.core.SchedulersProvider
import app.vault.MediaFileManager
import app.data.model.ImageAlbum
import com.quadevan.R
import rx.Observable
import rx.Subscriber

class AlbumAdapter(
    val context: Context,
    val mediaHelper: MediaFileManager,
    val schedulersFactory: SchedulersProvider,
    val listener: AlbumItemListener
) : RecyclerView.Adapter<AlbumViewHolder>() {
    interface AlbumItemListener {
        fun onAlbumClick(album: ImageAlbum)
        fun onAlbumMenuClick(anchor: View, album: ImageAlbum)
    }

    /**
     * Width in pixels shared by all thumbnails. 0f means it is not yet measured, and bindThumbnail
     * sets it once.
     */
    var thumbnailWidth = 0f
    /**
     * AlbumListPresenter.loadAlbums clears and refills this list before calling
     * notifyDataSetChanged. Bind positions index straight into it.
     */
    var albums: ArrayList<ImageAlbum> = ArrayList()

    override fun getItemCount(): Int {
        return albums.size
    }

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        val album = albums[position]
        holder.albumName.text = album.name
        holder.albumInfo.text =
            context.getString(R.string.album_images_amount, album.imageIds.size)
        // The listeners are rebuilt on every bind, so a recycled holder reports the album now at
        // this position.
        holder.container.setOnClickListener(AlbumItemClickListener(this, album))
        holder.menuButton.setOnClickListener(AlbumMenuClickListener(this, holder, album))
        // With no images the cover path is null, so only the placeholder is loaded.
        if (album.imageIds.isEmpty()) {
            bindThumbnail(holder, null)
        } else {
            bindThumbnail(
                holder, album.imageIds[0]
            )
        }
    }

    fun measureWidth(holder: AlbumViewHolder): Float {
        return holder.container.width.toFloat()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        val layoutInflater = LayoutInflater.from(
            parent.context
        )
        return AlbumViewHolder(
            layoutInflater.inflate(
                R.layout.item_album,
                parent,
                false
            )
        )
    }

    fun bindThumbnail(holder: AlbumViewHolder, albumCoverPath: String?) {
        // Until the width is measured, loading waits for the container's layout, because its width
        // is 0 before then.
        if (thumbnailWidth == 0f) {
            holder.container.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener is removed first so it runs once. For example, a container laid
                    // out 540 px wide sets thumbnailWidth to 540f, and later binds load at once.
                    holder.container.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    thumbnailWidth = measureWidth(holder)
                    loadBitmap(albumCoverPath, thumbnailWidth, holder)
                }
            })
        } else {
            loadBitmap(albumCoverPath, thumbnailWidth, holder)
        }
    }

    fun loadBitmap(
        albumCoverPath: String?,
        thumbnailWidth: Float,
        holder: AlbumViewHolder
    ) {
        // The work runs on the io scheduler, each emitted bitmap is set on the main thread, and
        // errors are logged.
        Observable.create<Bitmap?> { subscriber: Subscriber<in Bitmap?> ->
            var bitmap: Bitmap?
            bitmap = mediaHelper
                .getCachedResourceBitmap(R.drawable.placeholder_album, "album_preview", thumbnailWidth)
            // The placeholder is shown first while the preview is read.
            subscriber.onNext(bitmap)
            if (albumCoverPath != null) {
                bitmap =
                    mediaHelper.getCachedPreview(albumCoverPath, thumbnailWidth, 2)
            }
            if (bitmap == null) {
                subscriber.onNext(mediaHelper.getErrorPreview(thumbnailWidth))
            } else {
                subscriber.onNext(bitmap)
                subscriber.onCompleted()
            }
        }.subscribeOn(schedulersFactory.ioScheduler()).observeOn(schedulersFactory.mainThread()).subscribe(
            BitmapSuccessAction(holder),
            BitmapErrorAction
        )
    }
}
