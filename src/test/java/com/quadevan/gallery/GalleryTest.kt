/*
 * Drives the gallery screen end to end under Robolectric. Each test seeds the vault through the
 * application component's interactor, then launches activities from the intents that earlier
 * screens really started. It checks toolbar titles, started intents, result codes and files on
 * disk. setUp must run before every test because it creates the data key and the trash album.
 * Helpers build albums of generated PNGs, start activities with the main looper drained, press
 * toolbar menu items and confirm the newest alert dialog. A recursive view search finds the pager
 * and any image view that shows a drawable.
 */
package com.quadevan.gallery

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.VideoView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.di.component.DaggerApplicationComponent
import app.vault.AlbumInteractor
import com.quadevan.R
import com.quadevan.waitFor
import com.quadevan.VaultApp
import com.quadevan.album.AlbumActivity
import com.quadevan.pref_security.PrefSecurityActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GalleryTest {

    /**
     * Both are set in setUp for each test. The test reads and seeds the database, encryptor and
     * media helper through this interactor while the activities act on the vault.
     */
    private lateinit var app: VaultApp
    private lateinit var interactor: AlbumInteractor

    @After
    fun tearDown() = com.google.firebase.FirebaseApp.clearInstancesForTest()

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication() as VaultApp
        // The component is cast to the generated Dagger class so the test can reach
        // sessionProvider, which is not visible through VaultApp's declared type.
        interactor = (app.appComponent as DaggerApplicationComponent).sessionProvider.get()
        // The data key is generated before album() imports anything or any screen decrypts a
        // picture.
        interactor.encryptor.generateDataKey()
        // The delete test later reads album id 1 and expects the deleted picture in it, so the
        // trash album must exist before any gallery deletes.
        interactor.ensureTrashAlbum()
    }

    /** An album with [count] imported pictures; returns its id. */
    private fun album(count: Int): Long {
        // Each call creates a new album named "Holiday". The returned id is what the tests pass to
        // the gallery and album intents.
        val albumId = interactor.dbHelper.createAlbum("Holiday").albumId
        val png = File(app.cacheDir, "src.png")
        // One scratch PNG is overwritten on every pass and imported by path before the next pass
        // writes it. The fill colour is opaque black plus i * 40, so with count 3 the offsets are
        // 0, 40 and 80 and no two pictures have the same pixels.
        repeat(count) { i ->
            val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(0xff000000.toInt() + i * 40) }
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            interactor.importImageFile(albumId, png.path)
            Thread.sleep(3)
        }
        return albumId
    }

    /**
     * setup() takes the activity through create, start and resume. Idling the main looper
     * afterwards runs the work those callbacks posted, so views and titles are ready when the test
     * reads them.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup().also { shadowOf(Looper.getMainLooper()).idle() }

    private fun title(activity: Activity) = activity.findViewById<Toolbar>(R.id.toolbar).title.toString()

    /**
     * Fires the toolbar item as though it were tapped, with no flags. Callers ignore the boolean
     * result and assert on what the action did.
     */
    private fun menu(activity: Activity, id: Int) =
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)

    /**
     * Presses the positive button of the most recently shown dialog, then drains the looper so the
     * confirmed action's posted work runs before the next assertion.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The pager is found by a depth-first search under scroll_gallery_view, not by its own id, and
     * the first ViewPager found wins. The !! fails the test if none is present.
     */
    private fun pager(activity: Activity): ViewPager {
        val root = activity.findViewById<View>(R.id.scroll_gallery_view)
        fun find(v: View): ViewPager? = v as? ViewPager
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(root)!!
    }

    /**
     * Opens the gallery from a real tap in the album grid, then swipes, shares and deletes,
     * checking the title and the database at each step.
     */
    @Test
    fun albumTapOpensGalleryToSwipeShareAndDelete() {
        val albumId = album(3)
        val ids = interactor.dbHelper.getAlbum(albumId).imageIds

        // Tap the second picture in the album grid.
        val album = start(AlbumActivity::class.java, AlbumActivity.createIntent(app, albumId)).get()
        val grid = album.findViewById<RecyclerView>(R.id.rv_images)
        // Position 1, the second picture, must be bound before its container can be clicked.
        // Clicking earlier would hit a null view holder.
        waitFor("grid") { grid.findViewHolderForAdapterPosition(1) != null }
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.image_container).performClick()
        // The gallery is started with the intent AlbumActivity actually launched for a result, so
        // the extras come from the album screen, not from the test.
        val galleryIntent = shadowOf(album).nextStartedActivityForResult.intent

        val gallery = start(GalleryActivity::class.java, galleryIntent).get()
        // The title position is 1-based: adapter position 1 shows as "2 of 3".
        assertEquals(app.getString(R.string.gallery_image_title, 2, 3), title(gallery))
        // Waits until decryption has put a drawable into some image view in the pager.
        waitFor("decrypted picture") { pager(gallery).findViewsWithImage().isNotEmpty() }

        // Swipe to the third picture and share it: a decrypted temp copy goes to the chooser.
        pager(gallery).currentItem = 2
        // Setting the pager to index 2 must update the title to "3 of 3", so the title follows the
        // current page.
        assertEquals(app.getString(R.string.gallery_image_title, 3, 3), title(gallery))
        menu(gallery, R.id.action_share)
        waitFor("chooser") { shadowOf(gallery).peekNextStartedActivityForResult() != null }
        val chooser = shadowOf(gallery).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        assertEquals(GalleryActivity.REQUEST_CODE, chooser.requestCode)
        // The decrypted copy is named tmp_<image id>.jpg in the cache dir. It must exist while the
        // chooser is open and be gone once the chooser's result comes back through receiveResult.
        val tmp = File(app.cacheDir, "tmp_${ids[2]}.jpg")
        assertTrue(tmp.exists())
        shadowOf(gallery).receiveResult(chooser.intent, Activity.RESULT_OK, null)
        assertFalse(tmp.exists())

        // Delete it: it goes to the trash and the album screen is told to reload.
        menu(gallery, R.id.action_delete_album_image)
        // Confirming the delete must finish the gallery with RESULT_OK. The album keeps ids[0] and
        // ids[1] in order, and trash album 1 now holds ids[2].
        confirm()
        waitFor("close") { gallery.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).resultCode)
        assertEquals(listOf(ids[0], ids[1]), interactor.dbHelper.getAlbum(albumId).imageIds)
        assertTrue(interactor.dbHelper.getAlbum(1L).imageIds.contains(ids[2]))
    }

    @Test
    fun exportAfterRotationLeavesTheGalleryForTheReloadedAlbum() {
        // Two pictures. The gallery opens on the first, then swipes to the second before the
        // activity is recreated.
        val albumId = album(2)
        val ids = interactor.dbHelper.getAlbum(albumId).imageIds
        val controller = start(GalleryActivity::class.java, GalleryActivity.createIntentForImage(app, albumId, ids[0]))
        // The swiped-to picture stays shown when the screen is recreated.
        pager(controller.get()).currentItem = 1
        controller.recreate()
        // After recreate the controller returns a new activity instance. The title must again read
        // "2 of 2", which shows the page index survives recreation.
        waitFor("recreated gallery") { title(controller.get()) == app.getString(R.string.gallery_image_title, 2, 2) }
        val gallery = controller.get()
        val pictures = java.io.ByteArrayOutputStream()
        // With the next insert id set to 0, the shadow resolver returns EXTERNAL_CONTENT_URI/1 for
        // the export's insert. The stream registered for that URI therefore collects the bytes the
        // export writes.
        shadowOf(app.contentResolver).setNextDatabaseIdForInserts(0)
        shadowOf(app.contentResolver).registerOutputStream(android.net.Uri.parse("${android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), pictures)
        menu(gallery, R.id.action_export)
        confirm()
        // The progress layout turning GONE marks the end of the export.
        waitFor("export") { gallery.findViewById<View>(R.id.layout_progress).visibility == View.GONE }
        // Exporting the shown picture, ids[1], removes it from the album and leaves only ids[0].
        // The gallery then finishes with RESULT_OK.
        assertEquals(listOf(ids[0]), interactor.dbHelper.getAlbum(albumId).imageIds)
        assertTrue(pictures.size() > 0)
        assertTrue(gallery.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).resultCode)
    }

    @Test
    fun failedShareHidesProgressAndSaysSo() {
        // A video whose encrypted file is gone cannot be decrypted for sharing.
        val albumId = album(0)
        // The video id is created and added to the album, but no encrypted file is saved for it,
        // so sharing has nothing to decrypt.
        val videoId = interactor.createMediaFileId(0, true)
        interactor.dbHelper.addImages(albumId, listOf(videoId))
        val gallery = start(GalleryActivity::class.java, GalleryActivity.createIntentForImage(app, albumId, videoId)).get()
        menu(gallery, R.id.action_share)
        // The failure appears as the share-video error toast. Afterwards the progress layout must
        // be hidden and no chooser started.
        waitFor("share failure") { org.robolectric.shadows.ShadowToast.showedToast(app.getString(R.string.error_share_multiple_video)) }
        assertEquals(View.GONE, gallery.findViewById<View>(R.id.layout_progress).visibility)
        assertEquals(null, shadowOf(gallery).nextStartedActivityForResult)
    }

    @Test
    fun intruderPhotosShowAndDeleteOneAtATime() {
        // Two JPEGs are written into files/intruder_photos with numeric names. The name order and
        // the lastModified order agree, so the newer file is newer by both.
        val dir = File(app.filesDir, "intruder_photos").apply { mkdirs() }
        val older = File(dir, "1700000000000.jpg")
        val newer = File(dir, "1700000600000.jpg")
        for ((file, time) in listOf(older to 1_000_000L, newer to 2_000_000L)) {
            file.outputStream().use { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            file.setLastModified(time)
        }

        val security = start(PrefSecurityActivity::class.java, Intent(app, PrefSecurityActivity::class.java)).get()
        security.findViewById<View>(R.id.tv_watch_photos).performClick()
        val gallery = start(GalleryActivity::class.java, shadowOf(security).nextStartedActivity).get()
        // "1 of 2" shows that the gallery lists both photos. The subtitle equals the newer file's
        // name number formatted with intruder_date_time_format in the default locale, not its
        // lastModified value of 2_000_000.
        assertEquals(app.getString(R.string.gallery_image_title, 1, 2), title(gallery))
        val format = java.text.SimpleDateFormat(app.getString(R.string.intruder_date_time_format), java.util.Locale.getDefault())
        assertEquals(format.format(java.util.Date(1700000600000L)), gallery.findViewById<Toolbar>(R.id.toolbar).subtitle.toString())

        // The photo shown first (the newest) is the one deleted.
        menu(gallery, R.id.action_delete_intruder_photo)
        // The delete runs without waiting. By the time confirm() has drained the looper, the
        // gallery has finished with RESULT_OK, the shown newer file is gone and the older one
        // remains.
        confirm()
        assertTrue(gallery.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).resultCode)
        assertFalse(newer.exists())
        assertTrue(older.exists())
    }

    @Test
    fun videoShowsPreviewAndPlaysDecryptedCopy() {
        val albumId = album(0)
        val videoId = interactor.createMediaFileId(0, true)
        // The source bytes repeat the values 0 to 250, so the later byte-for-byte comparison
        // checks a full encrypt and decrypt round trip of 5000 bytes.
        val src = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(5000) { (it % 251).toByte() }) }
        interactor.mediaHelper.saveEncryptedVideo(java.io.FileInputStream(src), videoId, null)
        // A preview is saved encrypted at getPreviewFile(videoId). The pager needs that image to
        // satisfy the preview wait.
        interactor.mediaHelper.saveEncryptedBitmap(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888), interactor.mediaHelper.getPreviewFile(videoId))
        interactor.dbHelper.addImages(albumId, listOf(videoId))

        val gallery = start(GalleryActivity::class.java, GalleryActivity.createIntentForImage(app, albumId, videoId)).get()
        waitFor("preview") { pager(gallery).findViewsWithImage().isNotEmpty() }
        val play = gallery.findViewById<View>(R.id.iv_play_video)
        // The play button must be visible over the preview. Clicking it starts
        // VideoPlayerActivity, which this test builds from the gallery's started intent.
        assertEquals(View.VISIBLE, play.visibility)
        play.performClick()

        val player = Robolectric.buildActivity(VideoPlayerActivity::class.java, shadowOf(gallery).nextStartedActivity).setup()
        val tmp = File(app.cacheDir, "tmp_$videoId.mp4")
        val videoView = player.get().findViewById<VideoView>(R.id.video_view)
        // The player decrypts into tmp_<video id>.mp4 in the cache dir and hands that path to the
        // VideoView. Its contents must equal the source.
        waitFor("playback") { shadowOf(videoView).videoPath != null }
        assertEquals(tmp.path, shadowOf(videoView).videoPath)
        assertTrue(src.readBytes().contentEquals(tmp.readBytes()))

        // Leaving the player with back must delete the decrypted copy by the time onBackPressed
        // returns.
        player.get().onBackPressed()
        assertFalse(tmp.exists())

        // Played to the end, left and come back to, the video starts again from the beginning.
        play.performClick()
        // The same play view is clicked again. The gallery has stayed resumed the whole time, so
        // it starts a second player.
        val replay = Robolectric.buildActivity(VideoPlayerActivity::class.java, shadowOf(gallery).nextStartedActivity).setup()
        val replayView = replay.get().findViewById<VideoView>(R.id.video_view)
        waitFor("replay") { shadowOf(replayView).videoPath != null }
        // The video is moved to 4000 ms and completed, then the player goes through pause, stop,
        // restart and resume. On the next prepare the position must read 1, not the 4000 reached
        // before completion.
        replayView.seekTo(4000)
        shadowOf(replayView).onCompletionListener.onCompletion(null)
        replay.pause().stop().restart().resume()
        shadowOf(replayView).onPreparedListener.onPrepared(null)
        assertEquals(1, replayView.currentPosition)

        // Closed by the lock screen's close-all broadcast rather than back, it still removes the copy.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("close_all_activities"))
        // The close_all_activities local broadcast must finish the player. After the player is
        // destroyed, the temp copy must be gone as well.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(replay.get().isFinishing)
        replay.pause().stop().destroy()
        assertFalse(tmp.exists())
    }

    /**
     * Collects every ImageView in the tree that has a drawable. The play button is left out
     * because its icon would otherwise satisfy the wait for a decrypted picture.
     */
    private fun View.findViewsWithImage(): List<ImageView> =
        if (this is ImageView && drawable != null && this.id != R.id.iv_play_video) listOf(this)
        else (this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).findViewsWithImage() } } ?: emptyList()
}
