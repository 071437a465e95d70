/*
 * Shows either one album's images or the intruder photo files as a swipeable full-screen gallery.
 * The toolbar menu depends on the album id in the launching intent. onCreate picks the data
 * source: intruder photos are listed as files through mediaHelper and loaded at once, while any
 * other album is observed through dataInteractor and built in showAlbumImages. Page listeners and
 * the companion's forwarders call back into the internal members to update the title, the play
 * button and the current item. Menu actions confirm first, then delete, move, export or share the
 * current image; the delete and move paths finish with RESULT_OK. The current image id and the
 * pending share file name are kept across recreation in the saved state bundle.
 */
package com.quadevan.gallery

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.core.BaseActivity
import app.album.ui.AlbumsToMoveDialog
import app.data.model.ImageAlbum
import app.gallery.FileImageLoader
import app.gallery.GalleryImagePageListener
import app.gallery.GalleryLoadedAction
import app.gallery.GalleryVideoPageListener
import app.gallery.ShareIntentRunnable
import app.gallery.ImageIdLoader
import app.core.MediaUtils
import com.quadevan.R
import com.veinhorn.scrollgalleryview.MediaInfo
import com.veinhorn.scrollgalleryview.ScrollGalleryView
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * Implements the album picker's callback, so a chosen album becomes the target for the current
 * image; the picker serves both the move and the restore actions.
 */
class GalleryActivity : BaseActivity(), AlbumsToMoveDialog.AlbumSelectionListener {

    private var toolbar: Toolbar? = null
    private var playVideoView: ImageView? = null
    private var progressLayout: ViewGroup? = null

    /**
     * Id of the image on screen, read by every image action; while it is null those actions either
     * do nothing or show the general error.
     */
    internal var currentImageId: String? = null
    /**
     * Name passed to deleteTempShareFiles when a REQUEST_CODE result arrives; it is saved and
     * restored so that cleanup still runs after recreation.
     */
    private var tmpShareFile: String? = null

    /**
     * A missing extra gives -1, which equals INTRUDER_PHOTOS_ALBUM_ID, so an intent without an
     * album id opens the intruder photos.
     */
    private fun getAlbumId() = intent.getLongExtra(EXTRA_ALBUM_ID, -1L)

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery_view)

        toolbar = findViewById(R.id.toolbar)
        val albumId = getAlbumId()
        // Trash (id 1) and intruder photos (id -1) get their own menus; every other id gets the
        // standard menu.
        if (albumId == TRASH_ALBUM_ID) {
            toolbar?.inflateMenu(R.menu.menu_gallery_trash)
        } else if (albumId == INTRUDER_PHOTOS_ALBUM_ID) {
            toolbar?.inflateMenu(R.menu.menu_gallery_intruder_photo)
        } else {
            toolbar?.inflateMenu(R.menu.menu_gallery)
        }
        toolbar?.setOnMenuItemClickListener { handleMenuItem(it) }
        toolbar?.setNavigationIcon(R.drawable.ic_back)
        toolbar?.setNavigationOnClickListener { onBackPressed() }

        playVideoView = findViewById(R.id.iv_play_video)
        playVideoView?.setOnClickListener {
            currentImageId?.let { imageId -> startActivity(VideoPlayerActivity.createIntent(this, imageId)) }
        }

        progressLayout = findViewById(R.id.layout_progress)

        // Intruder photos are plain files, so every loader is built synchronously here rather than
        // after an album arrives from the database.
        if (getAlbumId() == INTRUDER_PHOTOS_ALBUM_ID) {
            val files = mediaHelper.listIntruderPhotos()
            val imageLoaders = ArrayList<MediaInfo>()
            for (file in files) {
                imageLoaders.add(MediaInfo.mediaLoader(FileImageLoader(file)))
            }

            val galleryView = findViewById<ScrollGalleryView>(R.id.scroll_gallery_view)
            galleryView.withHiddenThumbnails(true)
                .setThumbnailSize(200)
                .setZoom(true)
                .setFragmentManager(supportFragmentManager)
                .addMedia(imageLoaders)
                .setCurrentItem(0)
                .addOnPageChangeListener(GalleryVideoPageListener(this, files))

            // The gallery starts at index 0, so the title, the date subtitle and the file used by
            // the single delete all come from the first file; for example, 3 files give the title
            // values 1 and 3.
            setImageCounterTitle(0, files.size)
            setSubtitleFromFileName(files[0])
            currentIntruderPhoto = files[0]

        } else {
            val intentImageId = intent.getStringExtra(EXTRA_CURRENT_IMAGE_ID)
            // Without an image id extra nothing is observed and the gallery stays empty.
            if (intentImageId != null) {
                dataInteractor
                    .observeAlbum(getAlbumId())
                    .subscribe({ album -> showAlbumImages(album, currentImageId) }, { showGeneralError() })

                // A saved id takes precedence over the intent's, so recreation keeps the id held
                // at save time instead of the one first opened.
                currentImageId = savedInstanceState?.getString(STATE_CURRENT_PHOTO_ID) ?: intentImageId
            }
        }

        tmpShareFile = savedInstanceState?.getString(TEMP_SHARE_FILENAME)

        (supportFragmentManager.findFragmentByTag(TAG_ALBUM_MOVE_PICKER) as? AlbumsToMoveDialog)
            ?.dismiss()
    }

    /**
     * The part of the name before the first dot is read as epoch milliseconds: "12345.jpg" gives
     * Date(12345), formatted with the localized pattern. "photo.jpg" throws NumberFormatException
     * in toLong and shows the unknown-date text instead.
     */
    internal fun setSubtitleFromFileName(file: File) {
        val meta = file.name.split(".")
        val time = meta[0]
        try {
            val timestamp = time.toLong()
            val formatter = SimpleDateFormat(getString(R.string.intruder_date_time_format), Locale.getDefault())
            toolbar?.subtitle = formatter.format(Date(timestamp))
        } catch (e: NumberFormatException) {
            toolbar?.subtitle = getString(R.string.intruder_photo_date_unknown)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(TEMP_SHARE_FILENAME, tmpShareFile)
        outState.putString(STATE_CURRENT_PHOTO_ID, currentImageId)
        super.onSaveInstanceState(outState)
    }

    /**
     * Only REQUEST_CODE results are handled, and the result code is not checked, so the share file
     * is removed whether the share completed or was cancelled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) {
            // Sharing finished, hand the temp file back to the media helper
            tmpShareFile?.let { fileName -> mediaHelper.deleteTempShareFiles(listOf(fileName)) }
        }
    }

    /**
     * Returns true for each handled item so the toolbar treats the click as consumed, and false
     * for any other id. Permanent delete, export and album-image delete ask for confirmation
     * first, while restore and move both open the album picker.
     */
    internal fun handleMenuItem(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.action_delete_permanently -> {
                createAlertDialogBuilder()
                    .setTitle(R.string.dialog_delete_images_title)
                    .setMessage(R.string.dialog_delete_images_message)
                    .setPositiveButton(R.string.btn_continue) { _, _ -> deleteImage() }
                    .setNegativeButton(R.string.btn_cancel) { _, _ -> }
                    .create()
                    .show()

                return true
            }

            R.id.action_restore -> {
                showAlbumPicker()

                return true
            }

            R.id.action_delete_intruder_photo -> {
                confirmIntruderDelete(false)

                return true
            }

            R.id.action_delete_all_intruder_photos -> {
                confirmIntruderDelete(true)

                return true
            }

            R.id.action_move -> {
                showAlbumPicker()

                return true
            }

            R.id.action_export -> {
                createAlertDialogBuilder()
                    .setTitle(R.string.dialog_export_image_title)
                    .setMessage(R.string.dialog_export_image_message)
                    .setPositiveButton(R.string.btn_continue) { _, _ -> exportFiles() }
                    .setNegativeButton(R.string.btn_cancel) { _, _ -> }
                    .create()
                    .show()

                return true
            }

            // The video check only decides whether the decryption progress is shown;
            // ShareIntentRunnable always runs on a new thread, off the main thread.
            R.id.action_share -> {
                currentImageId?.let { imageId ->
                    tmpShareFile = imageId // Save temp file name so we can delete it later.
                    if (MediaUtils.checks.isVideoId(imageId)) {
                        showProgress(getString(R.string.decrypt_data_message))
                    }

                    Thread { shareFile(imageId) }.start()
                }

                return true
            }

            R.id.action_delete_album_image -> {
                createAlertDialogBuilder()
                    .setMessage(R.string.delete_image_confirmation_message)
                    .setPositiveButton(R.string.btn_yes) { _, _ -> deleteImageFromAlbum() }
                    .setNegativeButton(R.string.btn_no) { _, _ -> }
                    .create()
                    .show()

                return true
            }

            else -> return false
        }
    }

    /**
     * all chooses between deleting every intruder photo and only the current one; both cases share
     * one confirmation dialog and applyDelete.
     */
    private fun confirmIntruderDelete(all: Boolean) {
        val messageId =
            if (all) R.string.dialog_delete_all_intruder_photos_message
            else R.string.dialog_delete_intruder_photo_message

        createAlertDialogBuilder()
            .setMessage(messageId)
            .setPositiveButton(R.string.btn_continue) { _, _ -> applyDelete(all) }
            .setNegativeButton(R.string.btn_cancel) { _, _ -> }
            .create()
            .show()
    }

    /**
     * The single delete uses currentIntruderPhoto; if it is null nothing is deleted, yet the
     * activity still closes with RESULT_OK.
     */
    private fun applyDelete(deleteAll: Boolean) {
        if (deleteAll) {
            mediaHelper.deleteIntruderPhotos()
        } else {
            // Delete current file if one is open
            currentIntruderPhoto?.delete()
        }

        closeWithResult()
    }

    private fun shareFile(imageId: String) = ShareIntentRunnable(this, imageId).run()

    /**
     * The picker is built from the album currently open; if dbHelper returns no album for the id,
     * no dialog appears.
     */
    private fun showAlbumPicker() {
        dataInteractor
            .dbHelper
            .getAlbum(getAlbumId())
            ?.let { album ->
                val dialog = AlbumsToMoveDialog.newInstance(album)
                // The listener is assigned only here, which is why onCreate dismisses any picker
                // that the fragment manager restored after recreation.
                dialog.listener = this
                dialog.show(supportFragmentManager, TAG_ALBUM_MOVE_PICKER)
            }
    }

    /**
     * Shared end point for successful delete, move and intruder delete.
     */
    internal fun closeWithResult() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    // CALLBACK METHODS

    override fun usesSecureFlag() = true

    /**
     * Moves the current image from the open album to the chosen one and closes on success. For the
     * intruder album, or when there is no current image, the selection is only logged.
     */
    override fun onAlbumSelected(album: ImageAlbum) {
        Log.d(TAG, "Album selected: ${album.name}")
        val albumId = getAlbumId()
        if (albumId != INTRUDER_PHOTOS_ALBUM_ID && currentImageId != null) {
            dataInteractor
                .moveImagesBetweenAlbums(albumId, album.albumId, listOf(currentImageId!!))
                .subscribe(
                    { closeWithResult() },
                    { showGeneralError() }
                )
        }
    }

    /**
     * Builds one ImageIdLoader per id, in album order, and starts at the index of imageId. If the
     * id is absent the start stays 0; if it occurs twice, the later index wins. For example, ids
     * [a, b, c] with imageId b start at position 1 with title values 2 and 3.
     */
    internal fun showAlbumImages(album: ImageAlbum?, imageId: String?) {
        if (album != null) {
            // Build one image loader per image of the album
            val imageIds = album.imageIds
            val imageLoaders = ArrayList<MediaInfo>()
            var index = 0
            var startPosition = 0

            for (id in imageIds) {
                imageLoaders.add(
                    MediaInfo.mediaLoader(ImageIdLoader(this, id, mediaHelper, schedulersFactory))
                )

                if (id == imageId) {
                    startPosition = index
                }

                index += 1
            }

            findViewById<ScrollGalleryView>(R.id.scroll_gallery_view)
                .withHiddenThumbnails(true)
                .setThumbnailSize(200)
                .setZoom(true)
                .setFragmentManager(supportFragmentManager)
                .addMedia(imageLoaders)
                .setCurrentItem(startPosition)
                .addOnPageChangeListener(GalleryImagePageListener(this, imageIds))

            setImageCounterTitle(startPosition, imageIds.size)
            // The play button follows the id passed in here, not the page index.
            updatePlayButton(imageId)
        } else {
            showToast(getString(R.string.error_general))
        }
    }

    /**
     * Shown only for a non-null id that MediaUtils reports as a video; otherwise GONE also frees
     * its layout space.
     */
    internal fun updatePlayButton(imageId: String?) {
        if (imageId != null && MediaUtils.checks.isVideoId(imageId)) {
            playVideoView?.visibility = View.VISIBLE
        } else {
            playVideoView?.visibility = View.GONE
        }
    }

    /**
     * position is zero-based, so page 0 of 5 is titled with the values 1 and 5.
     */
    internal fun setImageCounterTitle(position: Int, size: Int) {
        toolbar?.title = getString(R.string.gallery_image_title, position + 1, size)
    }

    internal fun showGeneralError() = showToast(getString(R.string.error_general))

    /**
     * Target of the single intruder delete; onCreate sets it to the first listed file.
     */
    internal var currentIntruderPhoto: File? = null

    internal fun hideProgress() {
        progressLayout?.visibility = View.GONE
    }

    /**
     * Locks the orientation and shows progress before the export starts. The error callback undoes
     * both and shows the error, while success is handled by GalleryLoadedAction.
     */
    internal fun exportFiles() {
        val albumId = getAlbumId()
        if (albumId != INTRUDER_PHOTOS_ALBUM_ID && currentImageId != null) {
            lockCurrentOrientation()
            showProgress(getString(R.string.export_files_message))

            dataInteractor
                .exportImages(albumId, listOf(currentImageId!!))
                .subscribe(
                    GalleryLoadedAction(this),
                    {
                        hideProgress()
                        unlockOrientation()
                        showGeneralError()
                    })
        }
    }

    /**
     * Runs after the permanent-delete confirmation; a missing id or a failed delete shows the
     * general error and leaves the activity open.
     */
    internal fun deleteImage() {
        if (getAlbumId() != INTRUDER_PHOTOS_ALBUM_ID && currentImageId != null) {
            // Delete image, close activity on success
            dataInteractor
                .deleteImages(listOf(currentImageId!!))
                .subscribe(
                    { closeWithResult() },
                    { showGeneralError() })
        } else {
            showGeneralError()
        }
    }

    /**
     * Passes the open album's id and the current image to moveImagesToAlbum; the activity closes
     * only after the call reports success.
     */
    internal fun deleteImageFromAlbum() {
        val albumId = getAlbumId()
        if (albumId != INTRUDER_PHOTOS_ALBUM_ID && currentImageId != null) {
            dataInteractor
                .moveImagesToAlbum(albumId, listOf(currentImageId!!))
                .subscribe(
                    { closeWithResult() },
                    { showGeneralError() })
        } else {
            showGeneralError()
        }
    }

    /**
     * The message is set before the layout becomes visible, so the text from an earlier progress
     * never appears.
     */
    private fun showProgress(message: String) {
        progressLayout?.findViewById<TextView>(R.id.tv_progress_message)?.text = message
        progressLayout?.visibility = View.VISIBLE
    }

    companion object {
        private const val EXTRA_ALBUM_ID = "album_id"
        private const val EXTRA_CURRENT_IMAGE_ID = "current_image_id"
        /**
         * Same key string as EXTRA_CURRENT_IMAGE_ID, but read from the saved state bundle rather
         * than the intent.
         */
        private const val STATE_CURRENT_PHOTO_ID = "current_image_id"
        private const val TEMP_SHARE_FILENAME = "tmp_share_file"
        private const val TAG_ALBUM_MOVE_PICKER = "bs_album_list"
        private const val TRASH_ALBUM_ID = 1L
        private const val INTRUDER_PHOTOS_ALBUM_ID = -1L

        private val TAG = "TAGG : ${GalleryActivity::class.java.simpleName}"
        /**
         * onActivityResult matches this code before removing the temp share file.
         */
        val REQUEST_CODE = 789

        // Named forms of the members above, as the app.gallery listeners call them.
        fun deleteImage(activity: GalleryActivity) = activity.deleteImage()
        fun deleteImageFromAlbum(activity: GalleryActivity) = activity.deleteImageFromAlbum()
        fun exportFiles(activity: GalleryActivity) = activity.exportFiles()
        fun hideProgress(activity: GalleryActivity) = activity.hideProgress()
        fun finishWithResult(activity: GalleryActivity) = activity.closeWithResult()
        fun onAlbumSelectError(activity: GalleryActivity) = activity.showGeneralError()
        fun showAlbumImagesFor(activity: GalleryActivity, album: ImageAlbum, imageId: String) = activity.showAlbumImages(album, imageId)
        /**
         * Forwards to setImageCounterTitle, so position is zero-based here too.
         */
        fun onImagePositionChanged(activity: GalleryActivity, position: Int, size: Int) = activity.setImageCounterTitle(position, size)
        fun onMenuItemSelected(activity: GalleryActivity, menuItem: MenuItem) = activity.handleMenuItem(menuItem)

        /**
         * Carries no extras, so getAlbumId falls back to -1 and the intruder photos are shown.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, GalleryActivity::class.java)
        }

        // Create intent for specified image within specified album
        fun createIntentForImage(context: Context, albumId: Long, currentImageId: String): Intent {
            return Intent(context, GalleryActivity::class.java)
                .putExtra(EXTRA_ALBUM_ID, albumId)
                .putExtra(EXTRA_CURRENT_IMAGE_ID, currentImageId)
        }
    }
}
