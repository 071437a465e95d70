/*
 * Builds the rows of the move-target album list. Each row shows an album's name and image count,
 * forwards a click to the owning dialog's listener and dismisses the dialog, and loads a preview
 * bitmap off the main thread. The preview comes from the album's first image id: it is decoded on
 * the io scheduler, set on the main thread by BitmapSetter, and any failure is logged by
 * BitmapErrorLogger.
 */
package app.album.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import app.core.SchedulersProvider
import app.data.model.ImageAlbum

import app.vault.MediaFileManager
import com.quadevan.R

/**
 * Custom adapter for albums that loads preview bitmaps.
 */
class AlbumsToMoveAdapter(
    context: Context,
    resource: Int,
    internal val mediaHelper: MediaFileManager,
    private val schedulersFactory: SchedulersProvider,
    private val albums: Array<ImageAlbum>,
    private val listener: AlbumPickListener
) : ArrayAdapter<ImageAlbum>(
    context,
    resource, albums
) {
    private val inflater = context.getSystemService(
        Context.LAYOUT_INFLATER_SERVICE
    ) as LayoutInflater

    /**
     * Interface definition for a callback to be invoked when an album is pressed.
     */
    interface AlbumPickListener

    /**
     * A new row is inflated on every call; the recycled view argument is not reused.
     */
    override fun getView(
        i: Int, view: View?, viewGroup: ViewGroup
    ): View {
        val layout: View = inflater.inflate(
            R.layout.item_album_to_move, viewGroup, false
        )
        val album: ImageAlbum = albums.get(i)
        val name: TextView = layout.findViewById(R.id.album_name)
        name.text = album.name
        val numOfImages: TextView = layout.findViewById(R.id.album_images_amount)
        numOfImages.text = getContext().getString(
            R.string.album_images_amount, album.imageIds.size
        )
        layout.setOnClickListener(View.OnClickListener {
            // The listener given at construction must be an AlbumsToMoveDialog, or the click
            // throws ClassCastException.
            val dialog = listener as AlbumsToMoveDialog
            dialog.listener?.onAlbumSelected(album)
            dialog.dismiss()
        })
        val imageView: ImageView = layout.findViewById(R.id.iv_album_preview)
        // An empty album passes a null path to the loader.
        rx.Observable.create(PreviewBitmapLoader(this, if (album.imageIds.isNotEmpty()) album.imageIds.get(0) else null))
            .subscribeOn(schedulersFactory.ioScheduler())
            .observeOn(schedulersFactory.mainThread())
            .subscribe(BitmapSetter(imageView), BitmapErrorLogger)

        return layout
    }
}
