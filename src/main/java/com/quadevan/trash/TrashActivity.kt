/*
 * Shows the images of the default album in a grid and lets the user restore or permanently delete
 * them. Selecting images in the adapter expands a bottom sheet with restore and delete rows, and
 * clearing the selection hides it. Restore opens an album picker whose choice moves the selected
 * ids out of the default album. Delete goes through a confirmation dialog. loadAlbum reloads the
 * album off the main thread, and setResult(RESULT_OK) is called after every change, so the caller
 * can tell that the trash was modified.
 */
package com.quadevan.trash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.BaseActivity
import app.album.ui.AlbumsToMoveDialog
import app.album.ui.ImageAdapter
import app.albumlist.AlbumItemSpacingDecoration
import app.data.model.ImageAlbum
import app.trash.CloseTrashListener
import app.trash.TrashErrorAction
import app.trash.TrashLayoutListener
import app.trash.TrashLoadedAction
import app.trash.TrashMenuListener
import app.trash.TrashSheetCallback
import app.vault.AlbumDbHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.quadevan.R
import com.quadevan.gallery.GalleryActivity
import rx.Observable
import unnamed.TrashClickListener

class TrashActivity : BaseActivity(), ImageAdapter.Listener, AlbumsToMoveDialog.AlbumSelectionListener {

    companion object TrashIntentFactory {
        fun createIntent(context: Context): Intent {
            return Intent(context, TrashActivity::class.java)
        }
    }

    /**
     * Each view reference is nullable and assigned in onCreate, so later code reaches it through
     * safe calls.
     */
    var adapter: ImageAdapter? = null
    var toolbar: Toolbar? = null

    var container: ViewGroup? = null

    var imagesList: RecyclerView? = null
    var bottomSheetMenu: ViewGroup? = null
    var bottomSheetBehavior: BottomSheetBehavior<ViewGroup>? = null
    var emptyView: ViewGroup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trash)

        toolbar = findViewById<Toolbar>(R.id.toolbar)?.apply {
            setNavigationIcon(R.drawable.ic_back)
            setNavigationOnClickListener(CloseTrashListener(this@TrashActivity))
            inflateMenu(R.menu.menu_trash)
            setOnMenuItemClickListener(TrashMenuListener(this@TrashActivity))
        }

        // Setup images adapter
        imagesList = findViewById<RecyclerView>(R.id.rv_images)
        adapter = ImageAdapter(this, this, mediaHelper, schedulersFactory)
        imagesList?.adapter = adapter
        imagesList?.layoutManager = GridLayoutManager(this, columnCount)
        imagesList?.addItemDecoration(AlbumItemSpacingDecoration(
                resources.getDimensionPixelSize(R.dimen.album_vertical_space),
                resources.getDimensionPixelSize(R.dimen.album_horiz_space)))

        bottomSheetMenu = findViewById<ViewGroup>(R.id.bs_menu_note)
        // The `!!` throws if the layout lacks bs_menu_note. The sheet starts hidden and is only
        // expanded by onSelectionStarted.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetMenu!!).apply {
            state = BottomSheetBehavior.STATE_HIDDEN
            setBottomSheetCallback(TrashSheetCallback(this@TrashActivity))
        }

        // Type 0 is attached to the restore row and type 1 to the delete row.
        bottomSheetMenu?.findViewById<View>(R.id.layout_menu_restore)?.setOnClickListener(TrashClickListener(0, this@TrashActivity))
        bottomSheetMenu?.findViewById<View>(R.id.layout_menu_delete)?.setOnClickListener(TrashClickListener(1, this@TrashActivity))

        container = findViewById<ViewGroup>(R.id.layout_container)
        emptyView = findViewById<ViewGroup>(R.id.layout_empty_view)

        // Returns at once; the grid and subtitle are filled later, when bindAlbum runs on the main
        // thread.
        loadAlbum()

        // Logged only on the first creation, not when the activity is recreated.
        if (savedInstanceState == null) {
            analytics.logTrashOpened()
        }

        // Dismisses any album picker restored from a previous instance, because showAlbumPicker
        // sets the listener only on pickers it creates itself.
        val fragment = supportFragmentManager.findFragmentByTag("bs_album_list") as? AlbumsToMoveDialog
        fragment?.dismiss()

        container?.viewTreeObserver?.addOnGlobalLayoutListener(TrashLayoutListener(this@TrashActivity))
    }

    fun loadAlbum() {
        val interactor = dataInteractor
        // getDefaultAlbum() runs on the io scheduler when subscribed, and its failure reaches the
        // error handler; the result is delivered to bindAlbum on the main thread.
        Observable.fromCallable { interactor.dbHelper.getDefaultAlbum() }
                .subscribeOn(interactor.schedulersFactory.ioScheduler())
                .observeOn(interactor.schedulersFactory.mainThread())
                .subscribe(
                        { album ->
                                bindAlbum(album)
                        },
                        {
                            // On failure the grid keeps whatever images it already showed.
                            showMessage(getString(R.string.error_general))
                        })
    }

    /**
     * A null album leaves every view unchanged. For example, 3 ids set the subtitle with 3 and
     * hide the empty view, while 0 ids show the empty view.
     */
    fun bindAlbum(album: ImageAlbum?) {
        album?.let {
            adapter?.setImages(it.imageIds)

            toolbar?.subtitle = getString(R.string.album_images_amount, it.imageIds.size)
            emptyView?.visibility = if (album.imageIds.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    fun confirmDelete(deleteAll: Boolean) {
        // With deleteAll the list is every id in the default album; otherwise it is the adapter's
        // selection, and the method returns without a dialog when there is no adapter.
        val listToDelete = if (deleteAll) dataInteractor.defaultAlbum.imageIds
                else adapter?.getSelectedIds() ?: return

        // The list is captured when the dialog is built, so selection changes made while it is
        // open do not change what gets deleted.
        createAlertDialogBuilder()
                .setTitle(R.string.dialog_delete_images_title)
                .setMessage(R.string.dialog_delete_images_message)
                .setPositiveButton(R.string.btn_continue) { _, _ ->
                        deleteImages(listToDelete)
                }
                .setNegativeButton(R.string.btn_cancel, DismissClickListener)
                .create().show()
    }

    /**
     * Hides the bottom sheet along with the selection.
     */
    fun onDeleteDone() {
        adapter?.clearSelection()
        onSelectionCleared()
    }

    //region Menu navigation

    fun onMenuItemSelected(item: MenuItem) : Boolean {
        return when (item.itemId) {
            R.id.action_empty_trash -> {
                confirmDelete(true)
                true
            }

            else -> false
        }
    }

    override fun onBackPressed() {
        // While images are selected, Back only clears the selection and keeps the screen open.
        if (adapter?.hasSelection() == true) {
            adapter?.clearSelection()
            onSelectionCleared()

        } else {
            super.onBackPressed()
        }
    }

    override fun usesSecureFlag(): Boolean {
        return true
    }

    //endregion


    //region Result handling

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 377 is the request code that openImage uses. The album is reloaded, and success passed
        // on to this activity's caller, only when the gallery reports RESULT_OK.
        if (requestCode == 377) {
            if (resultCode == RESULT_OK) {
                loadAlbum()
                setResult(RESULT_OK)
            }
        }
    }

    //endregion

    //region Bottom sheet menu

    override fun onSelectionStarted() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onSelectionCleared() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    //endregion

    //region Image Adapter listener

    override fun showMessage(message: String) {
        showSnackbar(container, message)
    }

    override fun openImage(mediaItemId: String) {
        startActivityForResult(
                GalleryActivity.createIntentForImage(this, AlbumDbHelper.DEFAULT_ALBUM_ID, mediaItemId),
                377)
    }

    //endregion


    //region Restore handling

    fun showAlbumPicker() {
        // When the default album is null, no picker is shown. The tag must match the one onCreate
        // looks up.
        val defaultAlbum = dataInteractor.defaultAlbum
        defaultAlbum?.let {
            val albumDialog = AlbumsToMoveDialog.newInstance(it)
            albumDialog.listener = this@TrashActivity
            albumDialog.show(supportFragmentManager, "bs_album_list")
        }
    }

    override fun onAlbumSelected(album: ImageAlbum) {
        adapter?.let {
            // The ids are read when an album is chosen, so they reflect the selection at that
            // moment.
            val restoreIds = it.getSelectedIds()

            // Moves the selected ids out of the trash (the album id that openImage passes to the
            // gallery) into the chosen album.
            dataInteractor.moveImagesBetweenAlbums(AlbumDbHelper.DEFAULT_ALBUM_ID, album.albumId, restoreIds)
                    .subscribe(
                        {
                            // Both outcomes clear the selection and hide the sheet, but only
                            // success reloads the album.
                            onDeleteDone()
                            loadAlbum()
                        },
                        {
                            onDeleteDone()
                            showToast(getString(R.string.error_general))
                        })
            // Set right after subscribing, before the move has finished and whether or not it
            // succeeds.
            setResult(RESULT_OK)
        }
    }

    //endregion


    //region Delete handling

    fun deleteImages(ids: List<String>) {
        // As with restore, RESULT_OK is set as soon as the deletion is subscribed, not after it
        // completes.
        dataInteractor.deleteImages(ids).subscribe(TrashLoadedAction(this@TrashActivity), TrashErrorAction(this@TrashActivity))
        setResult(RESULT_OK)
    }

    //endregion

}
