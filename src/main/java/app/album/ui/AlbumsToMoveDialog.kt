/*
 * Shows a bottom sheet of albums that images can be moved to. newInstance puts the current album
 * into the arguments, onCreate runs the app component's inject on this fragment, and setupDialog
 * builds the views, subscribes to the album list and attaches the sheet callbacks. Results arrive
 * through AlbumsLoadedAction, which filters with filterCurrentAlbum and then fills listView or
 * calls showMessage; a row click reaches listener and dismisses the sheet.
 */
package app.album.ui

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.core.SchedulersProvider
import app.data.model.ImageAlbum

import app.vault.AlbumInteractor
import app.vault.MediaFileManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevan.R
import com.quadevan.VaultApp
import rx.Subscription

/**
 * Dialog fragment to choose target album to move images to.
 */
class AlbumsToMoveDialog : BottomSheetDialogFragment(), AlbumsToMoveAdapter.AlbumPickListener {
    companion object {
        private const val CURRENT_ALBUM = "current_album"

        /**
         * Creates new instance.
         */
        fun newInstance(album: ImageAlbum): AlbumsToMoveDialog {
            val bundle = Bundle()
            bundle.putParcelable(CURRENT_ALBUM, album)
            val dialog = AlbumsToMoveDialog()
            dialog.arguments = bundle
            return dialog
        }

        /**
         * Filters out current album from the list of possible destinations.
         */
        fun filterCurrentAlbum(
            dialog: AlbumsToMoveDialog,
            albums: List<ImageAlbum>
        ): List<ImageAlbum> {
            // With no arguments, or no stored current album, the result is empty rather than the
            // full list.
            val args: Bundle? = dialog.arguments
            if (args != null) {
                val currentAlbum = args.getParcelable<ImageAlbum>(CURRENT_ALBUM)
                if (currentAlbum != null) {
                    // Works on a copy and removes every album whose id equals the current one; for
                    // ids 1, 2, 3 with current 2, the result is 1 and 3.
                    val returnedAlbums = albums.toMutableList()
                    val iterator: MutableIterator<ImageAlbum> = returnedAlbums.iterator()
                    while (iterator.hasNext()) {
                        if (iterator.next().albumId == currentAlbum.albumId) {
                            iterator.remove()
                        }
                    }
                    return returnedAlbums
                }
            }
            return listOf()
        }

        /**
         * Swaps the list for the message; before setupDialog both views are null and nothing
         * changes.
         */
        fun showMessage(dialog: AlbumsToMoveDialog, message: String?) {
            dialog.listView?.visibility = View.GONE
            dialog.messageView?.visibility = View.VISIBLE
            dialog.messageView?.text = message
        }
    }

    /**
     * Expected to be set by the inject call in onCreate; if one is still unset, its first read
     * throws UninitializedPropertyAccessException.
     */
    lateinit var dataInteractor: AlbumInteractor
    lateinit var schedulersFactory: SchedulersProvider
    lateinit var mediaHelper: MediaFileManager
    /**
     * Gets the album picked in a row; when null, the pick is dropped but the sheet still closes.
     */
    var listener: AlbumSelectionListener? = null
    var listView: ListView? = null
    var messageView: TextView? = null
    private var albumsSubscription: Subscription? = null
    private val sheetCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            // Dragging the sheet to collapsed or hidden closes the dialog; with peek height 0, a
            // collapsed sheet shows nothing.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    dismiss()
                }
            }
        }

    /**
     * Interface definition for a callback to be invoked when an album is pressed.
     */
    interface AlbumSelectionListener {
        fun onAlbumSelected(album: ImageAlbum)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no attached activity the inject call is skipped.
        val activity = activity ?: return
        (activity.application as VaultApp).appComponent.inject(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        albumsSubscription?.unsubscribe()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        val contentView: View = View.inflate(context, R.layout.bs_albums_to_move, null)
        dialog.setContentView(contentView)
        listView = contentView.findViewById(R.id.lv_items)
        messageView = contentView.findViewById(R.id.tv_message)
        val titleView: TextView = contentView.findViewById(R.id.tv_title)
        titleView.setText(R.string.albums_to_move_title)
        // Subscribed only after listView and messageView are assigned, since the result actions
        // write to those views.
        albumsSubscription = dataInteractor
            .observeAlbums()
            .subscribe(

                AlbumsLoadedAction(this),
                AlbumsLoadErrorAction(this)
            )
        // Throws ClassCastException if the parent view's layout params are not CoordinatorLayout
        // params.
        val params = (contentView.parent as View).layoutParams as CoordinatorLayout.LayoutParams
        if (params.behavior is BottomSheetBehavior<*>) {
            val bottomSheetBehavior: BottomSheetBehavior<*> = params.behavior as BottomSheetBehavior<*>
            bottomSheetBehavior.setBottomSheetCallback(sheetCallback)
        }
        // Expansion waits for the first global layout pass in which the sheet view exists inside
        // the dialog; the listener then removes itself.
        contentView.viewTreeObserver.addOnGlobalLayoutListener(
            ExpandSheetListener(this)
        )
    }
}
