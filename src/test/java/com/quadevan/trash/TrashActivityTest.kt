/*
 * Robolectric tests that drive the trash screen through its views. The first test adds two images
 * to the default album and opens the trash from the album list's toolbar. It restores one image
 * into a new album through the album picker and deletes the other after a confirmation. It then
 * checks the database ids and which image files are still on disk. The second test builds the
 * screen while another thread holds a database transaction, and checks that every RxJava load it
 * started has ended.
 */
package com.quadevan.trash

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.album.ui.AlbumsToMoveDialog
import com.google.firebase.FirebaseApp
import com.quadevan.R
import com.quadevan.album_list.AlbumListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import rx.Subscription
import rx.plugins.RxJavaHooks
import java.io.File
import java.time.Duration
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class TrashActivityTest {

    @After
    fun tearDown() = FirebaseApp.clearInstancesForTest()

    /**
     * Each poll step runs the main-looper work due within the next 50 ms, so posted UI updates
     * happen while the condition is retried, for up to 20 000 ms.
     */
    private fun waitFor(condition: () -> Boolean) = com.quadevan.waitFor(timeoutMs = 20_000,
        idle = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }, condition = condition)

    @Test
    fun restoresOneSelectedItemAndDeletesTheOtherForGood() {
        val albumList = Robolectric.buildActivity(AlbumListActivity::class.java).setup().get()
        val interactor = albumList.dataInteractor
        interactor.ensureTrashAlbum()
        interactor.createAlbum("Holiday")
        // The files get content so that exists() can later show which one was deleted; only their
        // names go into the database.
        val files = listOf("img_a", "img_b").map { File(albumList.mediaHelper.getImagesDir(), it).apply { writeText("x") } }
        interactor.dbHelper.addImagesToDefault(files.map { it.name })

        albumList.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_trash, 0)
        // The intent the album list started is reused, so the trash screen gets whatever extras it
        // was sent.
        val trash = Robolectric.buildActivity(TrashActivity::class.java, shadowOf(albumList).nextStartedActivity)
                .setup().get()
        val grid = trash.findViewById<RecyclerView>(R.id.rv_images)
        waitFor { grid.childCount == 2 }
        val restoredId = interactor.defaultAlbum.imageIds[0]

        // Restore the first item into "Holiday" through the album picker.
        grid.getChildAt(0).performLongClick()
        // The long click selects cell 0; restore then opens the picker as a fragment tagged
        // bs_album_list.
        trash.findViewById<View>(R.id.layout_menu_restore).performClick()
        // Commits that fragment transaction; without it the lookup below could find nothing and
        // the cast would throw.
        shadowOf(Looper.getMainLooper()).idle()
        val picker = trash.supportFragmentManager.findFragmentByTag("bs_album_list") as AlbumsToMoveDialog
        val albums = picker.dialog!!.findViewById<ListView>(R.id.lv_items)
        waitFor { albums.adapter?.count == 1 }
        // Clicks the row view the adapter builds, so picking the album relies on the row's own
        // click listener.
        albums.adapter.getView(0, null, albums).performClick()
        waitFor { grid.adapter!!.itemCount == 1 }
        assertEquals(listOf(restoredId), interactor.dbHelper.getAlbums(false)[0].imageIds)

        // Delete the remaining item for good.
        waitFor { grid.childCount == 1 }
        // Waiting for a single child first makes cell 0 the remaining item rather than the
        // restored one.
        grid.getChildAt(0).performLongClick()
        trash.findViewById<View>(R.id.layout_menu_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        waitFor { grid.adapter!!.itemCount == 0 }
        assertTrue(interactor.defaultAlbum.imageIds.isEmpty())
        // Of the two files, only the restored image's is still on disk.
        assertEquals(listOf(restoredId), files.filter { it.exists() }.map { it.name })
    }

    @Test
    fun opensWhileTheDatabaseIsBusyAndEveryLoadEnds() {
        val albumList = Robolectric.buildActivity(AlbumListActivity::class.java).setup().get()
        val interactor = albumList.dataInteractor
        interactor.ensureTrashAlbum()
        // An image whose preview is missing: its cell gets the error placeholder.
        interactor.dbHelper.addImagesToDefault(listOf("img_no_preview"))
        shadowOf(Looper.getMainLooper()).idle()
        val subscriptions = Collections.synchronizedList(mutableListOf<Subscription>())
        // Records the Subscription each subscribe returns; the list is synchronized because
        // subscribes may happen on other threads.
        RxJavaHooks.setOnObservableReturn { it.also { subscriptions.add(it) } }
        // Another thread holds the database while the trash opens.
        val held = CountDownLatch(1)
        val release = CountDownLatch(1)
        val released = AtomicBoolean(false)
        thread {
            // beginTransaction locks the database for other connections, and the 10 s cap ends the
            // transaction even if release never comes.
            interactor.dbHelper.writableDatabase.run { beginTransaction(); held.countDown(); release.await(10, TimeUnit.SECONDS); endTransaction() }
            released.set(true)
        }
        held.await()
        try {
            val trash = Robolectric.buildActivity(TrashActivity::class.java).setup().get()
            // If setup had waited for the lock, it could only have continued after the 10 s
            // timeout ended the transaction, and released is set right after that.
            assertFalse("the screen waited for the database", released.get())
            release.countDown()
            val grid = trash.findViewById<RecyclerView>(R.id.rv_images)
            waitFor { grid.childCount == 1 }
            // Every load the screen started has ended, the placeholder thumbnail's included.
            waitFor { subscriptions.all { it.isUnsubscribed } }
        } finally {
            // Counting down a second time does nothing if the latch is already open, and frees the
            // thread if an assertion failed; the hook is then removed so later tests are not
            // recorded.
            release.countDown()
            RxJavaHooks.setOnObservableReturn(null)
        }
    }
}
