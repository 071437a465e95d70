/*
 * Shows one album as a grid and drives importing, sharing, moving and deleting its items. onCreate
 * injects the presenter and the helpers through an album subcomponent built from the intent's
 * album id, builds the toolbar, the grid and a hidden bottom sheet, and then asks the presenter to
 * load the album, which answers through onAlbumLoaded. Imports run in ImageManageService, and
 * their outcome comes back only through a local broadcast that hides the progress, clears the
 * selection and reloads. Starting a selection expands the sheet and clearing it hides the sheet.
 * Results from the picker, camera, gallery and share chooser arrive in onActivityResult, told
 * apart by request code. The camera file path and the shared ids are saved in the instance state
 * so that a result arriving after recreation can still be handled.
 */
package com.quadevan.album

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.album.ui.AddButtonClickListener
import app.album.ui.AlbumErrorNotifier
import app.album.ui.AlbumLayoutListener
import app.album.ui.AlbumPresenter
import app.album.ui.AlbumRefreshAction
import app.album.ui.AlbumSheetCallback
import app.album.ui.AlbumViewCallback
import app.album.ui.AlbumsToMoveDialog
import app.album.ui.CancelDialogListener
import app.album.ui.CloseClickListener
import app.album.ui.DismissDialogListener
import app.album.ui.ExportConfirmListener
import app.album.ui.HintDismissListener
import app.album.ui.ImageAdapter
import app.album.ui.ImportClickListener
import app.album.ui.NeutralDialogListener
import app.album.ui.NoOpClickListener
import app.album.ui.RenameClickListener
import app.album.ui.SaveSelectionClickListener
import app.album.ui.ToolbarMenuListener
import app.albumlist.AlbumItemSpacingDecoration
import app.core.BaseActivity
import app.core.MediaUtils
import app.data.model.ImageAlbum
import app.vault.provider.SessionArgs
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.quadevan.R
import com.quadevan.VaultApp
import com.quadevan.gallery.GalleryActivity
import unnamed.AlbumClickListener

/**
 * One album: its images and videos as a grid, import from the device gallery or the camera through
 * ImageManageService, and a bottom sheet that moves, exports, shares or trashes the selection.
 */
class AlbumActivity : BaseActivity(), AlbumViewCallback, ImageAdapter.Listener,
        AlbumsToMoveDialog.AlbumSelectionListener {

    /**
     * Injected in onCreate before any other use. albumId reads through it, so albumId is not valid
     * before injection.
     */
    lateinit var presenter: AlbumPresenter
    /**
     * Created in onCreate and handed to the presenter, which fills it. It is null only before
     * onCreate.
     */
    @JvmField
    var adapter: ImageAdapter? = null
    var toolbar: Toolbar? = null
    var container: ViewGroup? = null
    /**
     * Set the first time a hint is added. Because it is then non-null, later reloads never add a
     * second hint.
     */
    var hintView: View? = null
    var bottomSheetBehavior: BottomSheetBehavior<ViewGroup>? = null
    private var emptyView: ViewGroup? = null
    private var progressLayout: ViewGroup? = null
    /**
     * Temp file the camera writes into. It is set in startCamera, kept across recreation, and read
     * once and cleared when the camera result arrives.
     */
    private var cameraFilePath: String? = null
    /**
     * Ids whose decrypted temp copies exist while the share chooser is open. Their copies are
     * deleted when REQUEST_SHARE returns.
     */
    private var shareIds: ArrayList<String>? = null

    /**
     * Reads the id from the presenter. onCreate passes EXTRA_ALBUM_ID into the subcomponent, or -1
     * when the extra is missing.
     */
    val albumId: Long
        get() = presenter.albumId

    /**
     * Import and export report only through this broadcast: the message, if any, is shown and the
     * album is reloaded.
     */
    private val syncReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // hideProgress also unlocks the orientation that showProgress locked.
            hideProgress()
            // The message extra is optional. When it is absent, nothing is shown.
            intent.getStringExtra(ImageManageService.KEY_MESSAGE)?.let { showMessage(it) }
            adapter?.clearSelection()
            onSelectionCleared()
            presenter.loadAlbum()
            // Marks the result OK, so whichever screen started this one gets RESULT_OK once it
            // finishes.
            setResult(RESULT_OK)
        }
    }

    override fun usesSecureFlag() = true

    /**
     * super.onCreate runs first, then injection. Injection must come before every use of
     * presenter, mediaHelper and schedulersFactory below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as VaultApp).appComponent
                .albumSubcomponent(SessionArgs(this, intent.getLongExtra(EXTRA_ALBUM_ID, -1L), savedInstanceState))
                .inject(this)
        setContentView(R.layout.activity_album)
        // On a first start savedInstanceState is null, so both fields stay null.
        cameraFilePath = savedInstanceState?.getString(STATE_CAMERA_FILE)
        shareIds = savedInstanceState?.getStringArrayList(STATE_SHARE_IDS)

        toolbar = findViewById<Toolbar>(R.id.toolbar)?.apply {
            setNavigationIcon(R.drawable.ic_back)
            setNavigationOnClickListener(CloseClickListener(this@AlbumActivity))
            inflateMenu(R.menu.menu_album)
            setOnMenuItemClickListener(ToolbarMenuListener(this@AlbumActivity))
        }

        adapter = ImageAdapter(this, this, mediaHelper, schedulersFactory)
        findViewById<RecyclerView>(R.id.rv_images).apply {
            adapter = this@AlbumActivity.adapter
            layoutManager = GridLayoutManager(this@AlbumActivity, columnCount)
            addItemDecoration(AlbumItemSpacingDecoration(
                    resources.getDimensionPixelSize(R.dimen.album_vertical_space),
                    resources.getDimensionPixelSize(R.dimen.album_horiz_space)))
        }

        val bottomSheetMenu = findViewById<ViewGroup>(R.id.bs_menu_note)
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetMenu).apply {
            // The sheet starts hidden. onSelectionStarted expands it and onSelectionCleared hides
            // it again.
            state = BottomSheetBehavior.STATE_HIDDEN
            setBottomSheetCallback(AlbumSheetCallback(this@AlbumActivity))
        }
        // The four sheet rows share one listener class and are told apart by index: 0 for move, 1
        // for export, 2 for share and 3 for delete, matching the view ids.
        bottomSheetMenu.findViewById<View>(R.id.layout_menu_move).setOnClickListener(AlbumClickListener(0, this))
        bottomSheetMenu.findViewById<View>(R.id.layout_menu_export).setOnClickListener(AlbumClickListener(1, this))
        bottomSheetMenu.findViewById<View>(R.id.layout_menu_share).setOnClickListener(AlbumClickListener(2, this))
        bottomSheetMenu.findViewById<View>(R.id.layout_menu_delete).setOnClickListener(AlbumClickListener(3, this))

        findViewById<View>(R.id.fab).setOnClickListener(AddButtonClickListener(this))
        container = findViewById(R.id.layout_container)
        emptyView = findViewById(R.id.layout_empty_view)
        progressLayout = findViewById(R.id.layout_progress)

        // The adapter and the listener are set before loadAlbum, so the load result has somewhere
        // to go.
        presenter.imageAdapter = adapter
        presenter.listener = this
        presenter.loadAlbum()

        // Registered here and unregistered only in onDestroy. Broadcasts that arrive while the
        // activity is stopped but not destroyed are therefore still handled.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(syncReceiver, IntentFilter(ImageManageService.ACTION_SYNC_COMPLETED))

        // An album picker restored with the activity has lost its listener.
        (supportFragmentManager.findFragmentByTag("bs_album_list") as? DialogFragment)?.dismiss()

        container?.viewTreeObserver?.addOnGlobalLayoutListener(AlbumLayoutListener(this))
    }

    override fun onDestroy() {
        // Unregistering the receiver and dropping the presenter's listener keeps late callbacks
        // from reaching a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver)
        presenter.listener = null
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter's own state goes in alongside this activity's keys, under one bundle.
        outState.putAll(presenter.toBundle())
        outState.putString(STATE_CAMERA_FILE, cameraFilePath)
        outState.putStringArrayList(STATE_SHARE_IDS, shareIds)
        super.onSaveInstanceState(outState)
    }

    /**
     * Premium has no limit; the free version holds FREE_IMAGES_LIMIT items, the trash included.
     */
    fun canAddMoreImages(): Boolean {
        // For example, a free user with 49 items can add more, while one with 50 cannot.
        return isPremium || mediaHelper.getImageCount() < FREE_IMAGES_LIMIT
    }

    fun showProgress(message: String) {
        progressLayout?.findViewById<TextView>(R.id.tv_progress_message)?.text = message
        progressLayout?.visibility = View.VISIBLE
        // The orientation stays locked while work is in progress. hideProgress unlocks it.
        lockCurrentOrientation()
    }

    fun hideProgress() {
        progressLayout?.visibility = View.GONE
        unlockOrientation()
    }

    //region Toolbar menu

    fun onMenuItemSelected(item: MenuItem): Boolean {
        // Returns true for the two items handled here. false lets any other handler take the rest.
        return when (item.itemId) {
            R.id.action_edit_album -> {
                val dialogView = layoutInflater.inflate(R.layout.dialog_input, null)
                val nameInput = dialogView.findViewById<EditText>(R.id.et_dialog_input)
                // Pre-filled with the current name. If the album has not loaded yet, the name is
                // null and the field starts empty.
                nameInput.setText(presenter.album?.name)
                createAlertDialogBuilder()
                        .setTitle(R.string.dialog_title_edit_album)
                        .setView(dialogView)
                        .setPositiveButton(R.string.btn_ok, RenameClickListener(this, nameInput))
                        .setNegativeButton(R.string.btn_cancel, CancelDialogListener)
                        .create().show()
                true
            }
            R.id.action_delete_album -> {
                createAlertDialogBuilder()
                        .setTitle(R.string.dialog_delete_album_title)
                        .setMessage(getString(R.string.dialog_delete_album_mes, presenter.album?.name))
                        .setPositiveButton(R.string.btn_continue, ImportClickListener(this))
                        .setNegativeButton(R.string.btn_cancel, DismissDialogListener)
                        .create().show()
                true
            }
            else -> false
        }
    }

    override fun onBackPressed() {
        // Back first clears an active selection. Only when nothing is selected does it leave the
        // screen.
        if (adapter?.hasSelection() == true) {
            adapter?.clearSelection()
            onSelectionCleared()
        } else {
            super.onBackPressed()
        }
    }

    //endregion

    //region Results

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Several picked items arrive as clipData and a single item as data.data. For example,
            // picking three photos gives three uris from clipData.
            REQUEST_PICK -> if (resultCode == RESULT_OK && data != null) {
                val uris = ArrayList<Uri>()
                val clipData = data.clipData
                if (clipData != null) {
                    for (i in 0 until clipData.itemCount) uris.add(clipData.getItemAt(i).uri)
                } else {
                    data.data?.let { uris.add(it) }
                }
                // If no uri was found, nothing starts and no progress is shown.
                if (uris.isNotEmpty()) {
                    startService(ImageManageService.createImportImagesIntent(this, albumId, uris))
                    showProgress(getString(R.string.import_files_message))
                }
            }
            REQUEST_CAMERA -> {
                // The path is read and cleared first, so it is used at most once, even when the
                // capture was cancelled.
                val path = cameraFilePath
                cameraFilePath = null
                if (resultCode == RESULT_OK && path != null) {
                    startService(ImageManageService.createImportPhotoIntent(this, albumId, path))
                    showProgress(getString(R.string.import_files_message))
                }
            }
            // The gallery may have changed the album, so a successful return reloads it and passes
            // RESULT_OK on.
            REQUEST_GALLERY -> if (resultCode == RESULT_OK) {
                presenter.loadAlbum()
                setResult(RESULT_OK)
            }
            REQUEST_SHARE -> {
                // The temp copies are deleted whatever the chooser returned, because the result
                // code is not checked here.
                shareIds?.let { mediaHelper.deleteTempShareFiles(it) }
                shareIds = null
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The camera starts only when every requested permission was granted. A denial does
        // nothing.
        if (requestCode == REQUEST_CAMERA_PERMISSION && MediaUtils.checks.allGranted(grantResults)) {
            startCamera()
        }
    }

    /**
     * The camera writes into a temp file in the cache, offered to it through the FileProvider.
     */
    private fun startCamera() {
        // The current time in milliseconds names the temp file.
        val file = mediaHelper.getTempImageFile(System.currentTimeMillis().toString())
        cameraFilePath = file.absolutePath
        // The authority has to match the FileProvider that serves this file, otherwise
        // getUriForFile throws.
        val uri = FileProvider.getUriForFile(this, "com.quadevan.provider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(intent, REQUEST_CAMERA)
    }

    //endregion

    //region Selection actions

    /**
     * Decrypted temp copies are made off the main thread and deleted when the chooser returns.
     */
    fun shareFiles(ids: ArrayList<String>) {
        // Stored before the work starts, so the REQUEST_SHARE result can delete the copies.
        shareIds = ids
        // Progress appears only when at least one id is a video. Shares of images alone start
        // without it.
        if (ids.any { mediaHelper.isVideoId(it) }) {
            showProgress(getString(R.string.decrypt_data_message))
        }
        // buildShareIntent runs on a plain background thread, and the UI work is posted back with
        // runOnUiThread.
        Thread {
            val shareIntent = mediaHelper.buildShareIntent(ids)
            runOnUiThread {
                hideProgress()
                // A null intent and the error action marker both lead to the same multiple-video
                // message.
                if (shareIntent == null || shareIntent.action == "error_share_multiple_video") {
                    showMessage(getString(R.string.error_share_multiple_video))
                } else {
                    startActivityForResult(Intent.createChooser(shareIntent,
                            getString(R.string.share_image_intent_chooser)), REQUEST_SHARE)
                    analytics.logItemsShared()
                }
            }
        }.start()
        // The selection clears at once, before the share thread finishes. The ids are already held
        // in shareIds.
        adapter?.clearSelection()
        onSelectionCleared()
    }

    override fun onAlbumSelected(album: ImageAlbum) {
        adapter?.let {
            // Moves the selected ids from this album to the chosen one. Success goes to
            // AlbumRefreshAction and failure to AlbumErrorNotifier, both wired to the presenter.
            dataInteractor.moveImagesBetweenAlbums(albumId, album.albumId, it.getSelectedIds())
                    .subscribe(AlbumRefreshAction(presenter), AlbumErrorNotifier(presenter))
        }
        onSelectionCleared()
        setResult(RESULT_OK)
    }

    override fun onSelectionStarted() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onSelectionCleared() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    //endregion

    //region Presenter and adapter callbacks

    override fun openImage(imageId: String) {
        // Opened for a result, so edits made in the gallery trigger a reload under
        // REQUEST_GALLERY.
        startActivityForResult(GalleryActivity.createIntentForImage(this, albumId, imageId), REQUEST_GALLERY)
    }

    override fun showMessage(message: String) {
        showSnackbar(container, message)
    }

    override fun onAlbumLoaded(album: ImageAlbum) {
        toolbar?.title = album.name
        toolbar?.subtitle = getString(R.string.album_images_amount, album.imageIds.size)
        // The empty view is visible only when the album has no items.
        emptyView?.visibility = if (album.imageIds.isEmpty()) View.VISIBLE else View.GONE
        // The hint is added at most once per activity instance. The album must be non-empty, and
        // the preference must not be turned off; it defaults to true.
        if (hintView == null && album.imageIds.isNotEmpty()
                && prefManager.prefs.getBoolean("show_hint_press_image", true)) {
            hintView = layoutInflater.inflate(R.layout.hint_press_image, container, false)
            hintView?.setOnClickListener(HintDismissListener(this))
            container?.addView(hintView)
        }
    }

    /**
     * Called once the album is deleted: its row is gone, so the screen closes instead of reloading.
     */
    override fun onRefresh() {
        setResult(RESULT_OK)
        finish()
    }

    //endregion

    companion object {
        const val EXTRA_ALBUM_ID = "album_id"
        private const val STATE_CAMERA_FILE = "camera_file_path"
        private const val STATE_SHARE_IDS = "share_ids"
        /**
         * Each request code is distinct, so onActivityResult and onRequestPermissionsResult can
         * route every result.
         */
        private const val REQUEST_PICK = 301
        private const val REQUEST_CAMERA = 302
        private const val REQUEST_CAMERA_PERMISSION = 303
        private const val REQUEST_GALLERY = 304
        private const val REQUEST_SHARE = 305
        /**
         * The item cap for non-premium users, checked by canAddMoreImages.
         */
        const val FREE_IMAGES_LIMIT = 50

        @JvmStatic
        fun createIntent(context: Context, albumId: Long): Intent {
            // Puts the id that onCreate reads back into the album subcomponent.
            return Intent(context, AlbumActivity::class.java).putExtra(EXTRA_ALBUM_ID, albumId)
        }

        /**
         * Opens the system picker for images and videos, several at a time.
         */
        @JvmStatic
        fun onPickClick(a: AlbumActivity) {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
                    .setType("*/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            a.startActivityForResult(intent, REQUEST_PICK)
        }

        @JvmStatic
        fun onCameraClick(a: AlbumActivity) {
            // With the permission already held, the camera starts at once. Otherwise the request
            // continues in onRequestPermissionsResult.
            if (a.hasPermission(Manifest.permission.CAMERA)) {
                a.startCamera()
            } else {
                ActivityCompat.requestPermissions(a, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION)
            }
        }

        @JvmStatic
        fun showExportDialog(a: AlbumActivity) {
            // The export itself runs only from the positive button's listener.
            a.createAlertDialogBuilder()
                    .setTitle(R.string.dialog_export_image_title)
                    .setMessage(R.string.dialog_export_image_message)
                    .setPositiveButton(R.string.btn_continue, ExportConfirmListener(a))
                    .setNegativeButton(R.string.btn_cancel, NeutralDialogListener)
                    .create().show()
        }

        @JvmStatic
        fun showMoveToTrashDialog(a: AlbumActivity) {
            // Moving to the trash happens only through the positive button's listener.
            a.createAlertDialogBuilder()
                    .setMessage(R.string.delete_image_confirmation_message)
                    .setPositiveButton(R.string.btn_yes, SaveSelectionClickListener(a))
                    .setNegativeButton(R.string.btn_no, NoOpClickListener)
                    .create().show()
        }
    }
}
