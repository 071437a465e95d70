/*
 * Runs the album list screen through a whole album's life: the add button's dialog creates it, the
 * row's popup menu renames it and then deletes it. Results are checked both in the RecyclerView
 * and by reading the album table straight from the database file. The trash album is created by
 * the test and is expected first in the table but not shown as a row. A stored intruder-warning
 * flag with no intruder photo must not bring up the warning dialog.
 */
package com.quadevan.album_list

import android.content.DialogInterface
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.vault.AlbumDbHelper
import app.vault.VaultPreferences
import com.google.firebase.FirebaseApp
import com.quadevan.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AlbumListActivityTest {

    @After
    fun tearDown() = FirebaseApp.clearInstancesForTest()

    /**
     * Replaces the shared waitFor here: up to 20 seconds, and each poll moves the looper clock 50
     * ms, so delayed posts such as list updates get to run.
     */
    private fun waitFor(condition: () -> Boolean) = com.quadevan.waitFor(timeoutMs = 20_000,
        idle = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }, condition = condition)

    /**
     * Reads the table read-only and apart from the screen's own database code; ordering by id
     * gives creation order, so the trash comes first.
     */
    private fun albumNames(activity: AlbumListActivity): List<String> {
        val db = SQLiteDatabase.openDatabase(
            activity.getDatabasePath(AlbumDbHelper.DATABASE_NAME).path, null, SQLiteDatabase.OPEN_READONLY)
        val names = ArrayList<String>()
        db.rawQuery("SELECT name FROM albums_images ORDER BY id", null).use { c ->
            while (c.moveToNext()) names.add(c.getString(0))
        }
        db.close()
        return names
    }

    @Test
    fun fabCreatesAlbumThenMenuRenamesAndDeletesIt() {
        // A vault image but no intruder photo: the stored warning flag must not open the warning.
        val app = RuntimeEnvironment.getApplication()
        // commit writes synchronously, so the flag is already stored when the screen is built.
        VaultPreferences(app).prefs.edit().putBoolean("show_intruder_warning", true).commit()
        // A vault image file, img_1, later put into the new album so the delete has something to
        // move.
        val image = File(app.filesDir, "images/img_1").apply { parentFile!!.mkdirs(); writeText("x") }
        val activity = Robolectric.buildActivity(AlbumListActivity::class.java).setup().get()
        // The trash is created after the screen is set up; the table is then expected to list it
        // before Holiday.
        activity.dataInteractor.ensureTrashAlbum()
        shadowOf(Looper.getMainLooper()).idle()

        activity.findViewById<View>(R.id.fab).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.et_dialog_input)!!.setText("Holiday")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The table holds trash and Holiday, but the list is expected to show one row, so the
        // trash is not listed.
        assertEquals(listOf("trash", "Holiday"), albumNames(activity))
        val list = activity.findViewById<RecyclerView>(R.id.rv_albums)
        // Both the adapter count and a laid-out child are needed, since the next steps tap child
        // 0.
        waitFor { list.adapter!!.itemCount == 1 && list.childCount == 1 }

        val album = activity.dataInteractor.dbHelper.getAlbums(false)[0]
        activity.dataInteractor.dbHelper.addImages(album.albumId, listOf(image.name))
        list.getChildAt(0).findViewById<View>(R.id.iv_album_menu).performClick()
        var popup = ShadowPopupMenu.getLatestPopupMenu()
        // Calls the popup's listener with the rename item, as a tap on that item would.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.action_edit_album))
        val rename = ShadowDialog.getLatestDialog() as AlertDialog
        rename.findViewById<EditText>(R.id.et_dialog_input)!!.setText("Trip")
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("trash", "Trip"), albumNames(activity))

        list.getChildAt(0).findViewById<View>(R.id.iv_album_menu).performClick()
        popup = ShadowPopupMenu.getLatestPopupMenu()
        // Delete also asks for confirmation; only the positive button removes the album.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.action_delete_album))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The list empties, the table keeps only the trash, and img_1 is then listed in
        // defaultAlbum's imageIds.
        waitFor { list.adapter!!.itemCount == 0 }
        assertEquals(listOf("trash"), albumNames(activity))
        assertEquals(listOf("img_1"), activity.dataInteractor.defaultAlbum.imageIds)
        // No intruder warning fragment was added, although the flag was set at the start.
        assertNull(activity.supportFragmentManager.findFragmentByTag("intruder_warning_dialog"))
    }
}
