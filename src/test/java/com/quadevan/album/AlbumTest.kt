/*
 * Exercises the album screen on top of the app's real dependency graph: setup takes the
 * AlbumInteractor from the Dagger component, makes a data key and the trash album, and the tests
 * seed albums straight through the interactor with small JPEG files. Screens opened through open
 * are kept in opened so tearDown can pause, stop and destroy them. Imports and exports run through
 * ImageManageService: the screen starts it, runService builds it in Robolectric and waits until
 * the screen hides its progress layout. Results are checked in the database, in the RecyclerView
 * and in the stored bytes, which must not begin with the JPEG marker while their decrypted form
 * does.
 */
package com.quadevan.album

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.album.ui.AlbumsToMoveDialog
import app.core.BaseActivity
import app.di.component.DaggerApplicationComponent
import app.vault.AlbumInteractor
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.FirebaseApp
import com.quadevan.R
import com.quadevan.forgetSnackbars
import com.quadevan.waitFor
import com.quadevan.VaultApp
import com.quadevan.trash.TrashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AlbumTest {

    private lateinit var app: VaultApp
    private lateinit var interactor: AlbumInteractor

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication() as VaultApp
        // The cast to the generated component gives access to sessionProvider, the same interactor
        // the screens are given.
        interactor = (app.appComponent as DaggerApplicationComponent).sessionProvider.get()
        // The key is made before album imports anything; assertEncrypted later expects the stored
        // bytes to differ from the JPEG they came from.
        interactor.encryptor.generateDataKey()
        // The tests read the trash's contents as album 1L, so the trash album is created before
        // any test album.
        interactor.ensureTrashAlbum()
        forgetSnackbars()
        // FileProvider keeps the roots of the first app it saw; each test has new app dirs.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    }

    @After
    fun tearDown() {
        // The screens unregister their broadcast receivers, which outlive a test otherwise.
        opened.forEach { it.pause().stop().destroy() }
        // premiumActive is static on BaseActivity, so the premium state the free-limit test turns
        // on would otherwise carry into the next test.
        BaseActivity.premiumActive = false
        FirebaseApp.clearInstancesForTest()
    }

    /**
     * Runs only what is due now without moving the clock, unlike idleSecond.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A small picture file, as the gallery or camera app would hand over. */
    private fun picture(name: String, color: Int): File {
        // A 40 by 30 JPEG of one colour; a second call with the same name overwrites the file.
        val file = File(app.cacheDir, name)
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }

    private fun album(name: String, count: Int): Long {
        val albumId = interactor.dbHelper.createAlbum(name).albumId
        // Each picture gets its own colour, the base plus 40 per index: the third (it = 2) is
        // 0xff102030 + 80 = 0xff102080, so the files differ; the shared src.jpg is overwritten
        // after each import.
        repeat(count) { interactor.importImageFile(albumId, picture("src.jpg", 0xff102030.toInt() + it * 40).path); Thread.sleep(3) }
        return albumId
    }

    private val opened = mutableListOf<org.robolectric.android.controller.ActivityController<AlbumActivity>>()

    /**
     * The controller is kept in opened for tearDown, and idling afterwards lets the screen's
     * loading posts run before the test looks at it.
     */
    private fun open(albumId: Long): AlbumActivity =
        Robolectric.buildActivity(AlbumActivity::class.java, AlbumActivity.createIntent(app, albumId)).setup().also { opened += it }.get().also { idle() }

    /**
     * The list order is relied on: tests slice it as start.subList to know which image sits at
     * which position.
     */
    private fun ids(albumId: Long) = interactor.dbHelper.getAlbum(albumId).imageIds

    /**
     * A holder exists only once the grid has laid out that position, so this waits for it; the
     * returned image_container is the view that takes clicks and long clicks.
     */
    private fun cell(activity: AlbumActivity, position: Int): View {
        val grid = activity.findViewById<RecyclerView>(R.id.rv_images)
        waitFor("cell $position") { grid.findViewHolderForAdapterPosition(position) != null }
        return grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.image_container)
    }

    private fun positive() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** Add button, then the gallery (0) or camera (1) row of the chooser. */
    private fun chooseSource(activity: AlbumActivity, which: Int) {
        activity.findViewById<View>(R.id.fab).performClick()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        list.performItemClick(list.adapter.getView(which, null, list), which, 0)
        idle()
    }

    /** Runs the service on the intent the activity started, as the system would, until the screen reloads. */
    private fun runService(activity: AlbumActivity) {
        // Takes the service intent off the queue; the progress layout must already show, since its
        // hiding is what tells the wait below that the work is done.
        val intent = shadowOf(activity).nextStartedService
        assertEquals(ImageManageService::class.java.name, intent.component!!.className)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_progress).visibility)
        // Robolectric does not run started services by itself, so the service is created and given
        // the intent with flags 0 and start id 1.
        Robolectric.buildService(ImageManageService::class.java, intent).create().startCommand(0, 1)
        waitFor("service broadcast") { activity.findViewById<View>(R.id.layout_progress).visibility == View.GONE }
    }

    /**
     * 0xFF 0xD8 is the JPEG start-of-image marker: the file in the vault must not begin with it,
     * its decrypted bytes must, and a preview file must exist too.
     */
    private fun assertEncrypted(id: String) {
        val media = interactor.mediaHelper
        val stored = media.getImageFile(id).readBytes()
        assertFalse("plain JPEG in the vault", stored[0] == 0xFF.toByte() && stored[1] == 0xD8.toByte())
        val plain = media.loadDecryptedBytes(id, 1)
        assertTrue(plain[0] == 0xFF.toByte() && plain[1] == 0xD8.toByte())
        assertTrue(media.getPreviewFile(id).exists())
    }

    @Test
    fun gridShowsAlbumWithHint() {
        val albumId = album("Holiday", 3)
        val activity = open(albumId)
        assertEquals("Holiday", activity.findViewById<Toolbar>(R.id.toolbar).title.toString())
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.rv_images).adapter!!.itemCount)
        // Waits for the third cell to be bound before the hint is used.
        cell(activity, 2)
        val hint = activity.hintView!!
        hint.performClick()
        // Tapping the hint removes it from the layout and stores show_hint_press_image as false.
        assertEquals(null, hint.parent)
        assertFalse(interactor.prefManager.prefs.getBoolean("show_hint_press_image", true))
    }

    @Test
    fun importFromGalleryEncryptsIntoAlbum() {
        val albumId = album("Trip", 0)
        val activity = open(albumId)
        chooseSource(activity, 0)
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
        // Two pictures and a video: without premium the interactor skips the video and says so.
        val video = File(app.cacheDir, "c.mp4").apply { writeBytes(ByteArray(64)) }
        val uris = listOf(picture("a.jpg", 0xff0000ff.toInt()), picture("b.jpg", 0xff00ff00.toInt()), video)
            .map { FileProvider.getUriForFile(app, "com.quadevan.provider", it) }
        // Multiple picks arrive as clip data: the first URI builds the clip and the other two are
        // added as items, three in all.
        val data = Intent().apply { clipData = ClipData.newRawUri(null, uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } } }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, data)
        runService(activity)
        assertEquals(app.getString(R.string.message_video_unsupported),
            activity.findViewById<TextView>(R.id.snackbar_text).text.toString())
        // Two ids from three files: the video was left out.
        assertEquals(2, ids(albumId).size)
        ids(albumId).forEach { assertEncrypted(it) }
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.rv_images).adapter!!.itemCount)
    }

    @Test
    fun cameraPhotoLandsEncryptedAndTempFileGoes() {
        // Granting the camera permission up front means the camera row goes straight to the
        // capture intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val albumId = album("Camera", 0)
        val activity = open(albumId)
        chooseSource(activity, 1)
        val capture = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        // The camera app writes its photo into the offered cache file (a ParcelFileDescriptor can't be closed
        // under Robolectric on Java 17 without --add-opens, so the file is written directly).
        val output = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.quadevan.provider", output.authority)
        picture("shot.jpg", 0xffff0000.toInt()).copyTo(File(app.cacheDir, output.lastPathSegment!!))
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null)
        // Peeks rather than takes, so runService still finds the intent; the temp path is read now
        // because the import is expected to delete it.
        val tempPath = shadowOf(activity).peekNextStartedService().getStringExtra(ImageManageService.KEY_IMPORT_PATH)!!
        runService(activity)
        assertEquals(1, ids(albumId).size)
        assertEncrypted(ids(albumId)[0])
        assertFalse(File(tempPath).exists())
    }

    @Test
    fun freeLimitOffersTrashThenPremiumImports() {
        val albumId = album("Full", 0)
        // Placeholder files bring the images directory up to the free limit, and one of them is
        // put in album 1L, the trash, where the dialog's empty-trash button is expected to show.
        repeat(AlbumActivity.FREE_IMAGES_LIMIT) { File(interactor.mediaHelper.getImagesDir(), "img_$it").writeText("x") }
        interactor.dbHelper.addImages(1L, listOf("img_0"))
        val activity = open(albumId)
        activity.findViewById<View>(R.id.fab).performClick()
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("file_size_limit_dialog") as DialogFragment
        val emptyTrash = dialog.requireView().findViewById<View>(R.id.btn_empty_trash)
        assertEquals(View.VISIBLE, emptyTrash.visibility)
        emptyTrash.performClick()
        // The empty-trash button opens the trash screen.
        assertEquals(TrashActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // With premium on, the add button goes past the limit to the chooser and the gallery pick
        // starts.
        activity.setPremium(true)
        chooseSource(activity, 0)
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun selectionMovesTrashesSharesAndExports() {
        val albumId = album("Source", 5)
        val targetId = album("Target", 0)
        // The five ids in album order; later steps name images by their index here.
        val start = ids(albumId)
        val activity = open(albumId)
        val sheet = BottomSheetBehavior.from(activity.findViewById<View>(R.id.bs_menu_note))
        // A long click starts the selection and plain clicks add to it; the clock moves a second
        // so the bottom sheet can reach the expanded state that is asserted.
        fun select(vararg positions: Int) {
            cell(activity, positions[0]).performLongClick()
            positions.drop(1).forEach { cell(activity, it).performClick() }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.state)
        }
        fun menu(id: Int) = activity.findViewById<View>(id).performClick().also { idle() }

        // Move two to another album through the album picker.
        select(0, 1)
        menu(R.id.layout_menu_move)
        val picker = activity.supportFragmentManager.findFragmentByTag("bs_album_list") as AlbumsToMoveDialog
        val rows = picker.dialog!!.findViewById<ListView>(R.id.lv_items)
        // The last row is taken as Target, the album created last.
        rows.adapter.getView(rows.adapter.count - 1, null, rows).performClick()
        // Five minus the two moved leaves three in the grid.
        waitFor("move") { activity.adapter!!.itemCount == 3 }
        assertEquals(start.subList(0, 2).toSet(), ids(targetId).toSet())

        // Move one to the trash.
        select(0)
        menu(R.id.layout_menu_delete)
        positive()
        // The first of the three left, start[2], must now be in the trash, leaving two.
        waitFor("trash") { ids(1L).contains(start[2]) && activity.adapter!!.itemCount == 2 }

        // Share one: a decrypted temp copy goes to the chooser, deleted when it returns.
        assertEquals(start.subList(3, 5), ids(albumId))
        select(0)
        menu(R.id.layout_menu_share)
        waitFor("chooser") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        // The decrypted temp copy exists while the chooser is open and must be gone once its
        // result is delivered.
        val temp = interactor.mediaHelper.getTempImageFile(start[3])
        assertTrue(temp.exists())
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null)
        assertFalse(temp.exists())

        // Export one: a decrypted copy goes to the device's pictures, the vault copy goes.
        val pictures = ByteArrayOutputStream()
        // Robolectric numbers an insert one past this value, so with 0 the export's insert gets
        // EXTERNAL_CONTENT_URI/1, the URI whose output stream is captured in pictures.
        shadowOf(app.contentResolver).setNextDatabaseIdForInserts(0)
        shadowOf(app.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), pictures)
        // Position 1 is now start[4].
        select(1)
        menu(R.id.layout_menu_export)
        positive()
        runService(activity)
        // Exporting moves the image out: only start[3] stays in the album and start[4]'s vault
        // file is deleted.
        assertEquals(listOf(start[3]), ids(albumId))
        assertFalse(interactor.mediaHelper.getImageFile(start[4]).exists())
        val exported = pictures.toByteArray()
        // The captured bytes start with the JPEG marker, so the export wrote the decrypted
        // picture.
        assertTrue(exported[0] == 0xFF.toByte() && exported[1] == 0xD8.toByte())

        // Back clears a selection before it leaves the screen.
        select(0)
        activity.onBackPressed()
        // Passes only if back both cleared the selection and kept the screen open.
        assertFalse(activity.adapter!!.hasSelection() || activity.isFinishing)
    }

    @Test
    fun renameAndDeleteAlbumFromToolbar() {
        val albumId = album("Old", 2)
        val start = ids(albumId)
        val activity = open(albumId)
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        // The toolbar menu action is run directly; the rename dialog's input is filled and
        // confirmed.
        toolbar.menu.performIdentifierAction(R.id.action_edit_album, 0)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_dialog_input).setText("New")
        positive()
        assertEquals("New", interactor.dbHelper.getAlbum(albumId).name)
        assertEquals("New", toolbar.title.toString())

        toolbar.menu.performIdentifierAction(R.id.action_delete_album, 0)
        positive()
        // Deleting the album closes the screen with RESULT_OK, removes the album from the list and
        // leaves both its images in the trash, album 1L.
        waitFor("close") { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertFalse(interactor.dbHelper.getAlbums(false).any { it.albumId == albumId })
        assertTrue(ids(1L).containsAll(start))
    }

    @Test
    fun failedExportKeepsTheItem() {
        val albumId = album("Source", 2)
        val start = ids(albumId)
        // The first picture is not on this device (its download failed), so it can't be exported.
        interactor.mediaHelper.getImageFile(start[0]).delete()
        var failed = false
        // Calls the interactor without any screen; only the error callback matters, and it sets
        // the flag the wait polls for.
        interactor.exportImages(albumId, start).subscribe({}, { failed = true })
        waitFor("export error") { failed }
        // After the failure the album still lists both ids, and the first's preview and the
        // second's file remain.
        assertEquals(start, ids(albumId))
        assertTrue(interactor.mediaHelper.getPreviewFile(start[0]).exists() && interactor.mediaHelper.getImageFile(start[1]).exists())
    }
}
