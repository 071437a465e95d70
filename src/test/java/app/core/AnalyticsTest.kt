package app.core

import android.content.DialogInterface
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient
import com.google.firebase.FirebaseApp
import com.quadevan.R
import com.quadevan.album_list.AlbumListActivity
import com.quadevan.waitFor
import org.json.JSONObject
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Creating an album from the album list logs "album_added" through AnalyticsTracker; the analytics
 * SDK that VaultApp initialises stores the event in its own SQLite event store.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {

    @After
    fun tearDown() = FirebaseApp.clearInstancesForTest()

    // The SDK keeps its client and database helper in static maps that outlive each test's VaultApp,
    // so the store is read at the file of the helper the client writes through.
    private fun storedEvents(): List<String> {
        val helper = AmplitudeClient::class.java.getDeclaredField("dbHelper").apply { isAccessible = true }
            .get(Amplitude.getInstance())
        val file = helper.javaClass.getDeclaredField("file").apply { isAccessible = true }.get(helper) as File
        if (!file.exists()) return emptyList()
        return SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT event FROM events ORDER BY id", null).use { c ->
                generateSequence { if (c.moveToNext()) JSONObject(c.getString(0)).getString("event_type") else null }.toList()
            }
        }
    }

    @Test
    fun createdAlbumReachesTheAnalyticsStore() {
        val activity = Robolectric.buildActivity(AlbumListActivity::class.java).setup().get()
        activity.dataInteractor.ensureTrashAlbum()
        shadowOf(Looper.getMainLooper()).idle()
        val before = storedEvents().count { it == "album_added" }

        activity.findViewById<View>(R.id.fab).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.et_dialog_input)!!.setText("Holiday")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The SDK writes on its own worker thread.
        waitFor("album_added stored by the analytics SDK", idle = {}) { storedEvents().count { it == "album_added" } != before }
    }
}
