/*
 * Checks that the main settings rows and the about screen start the expected intents. The click
 * helper clicks a view, drains the main looper and pops the next started intent, or null if none.
 * checkActivities(true) makes Robolectric refuse intents that no installed activity resolves, so
 * the feedback and rate actions must show their error toasts. Turning it off again lets the rate
 * and privacy intents be recorded. The test also requires the toolbar's first ImageButton to
 * finish the about screen.
 */
package com.quadevan.pref_main

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.firebase.FirebaseApp
import com.quadevan.BuildConfig
import com.quadevan.R
import com.quadevan.pref_about.PrefAboutActivity
import com.quadevan.pref_premium.CymeLorActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PrefMainTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = FirebaseApp.clearInstancesForTest()

    /**
     * Returns null when the click started nothing, so callers use !! only where they expect an
     * activity.
     */
    private fun click(activity: Activity, id: Int): Intent? {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun settingsRowsAndAboutScreen() {
        val main = Robolectric.buildActivity(PrefMainActivity::class.java).setup().get()
        val premium = click(main, R.id.layout_premium)!!
        assertEquals(CymeLorActivity::class.java.name, premium.component!!.className)
        // The premium screen is opened with the user_path extra "pref_main".
        assertEquals("pref_main", premium.getStringExtra("user_path"))
        val help = click(main, R.id.layout_support)!!
        assertEquals(Intent.ACTION_VIEW, help.action)
        assertEquals(BuildConfig.URL_HELP, help.dataString)

        // No mail app and no store app on this device: each says so.
        shadowOf(app).checkActivities(true)
        // From here startActivity throws ActivityNotFoundException for unresolvable intents, so no
        // mail client or store is available.
        main.openFeedback()
        assertEquals(app.getString(R.string.error_no_email_client), ShadowToast.getTextOfLatestToast())

        val aboutIntent = click(main, R.id.layout_about)!!
        val about = Robolectric.buildActivity(PrefAboutActivity::class.java, aboutIntent).setup().get()
        assertEquals(app.getString(R.string.app_version, BuildConfig.VERSION_NAME),
                about.findViewById<TextView>(R.id.tv_version_subtitle).text.toString())
        // The returned intent is ignored here; the error toast is the check.
        click(about, R.id.tv_rate_app)
        assertEquals(app.getString(R.string.error_gp_unavailable), ShadowToast.getTextOfLatestToast())

        shadowOf(app).checkActivities(false)
        val rate = click(about, R.id.tv_rate_app)!!
        // With checking off, the rate link is recorded as a market details URI built from the
        // package name.
        assertEquals("market://details?id=" + app.packageName, rate.dataString)
        assertTrue(click(about, R.id.tv_privacy_policy)!!.dataString!!.endsWith("privacy-policy"))
        // The first ImageButton among the toolbar's direct children is clicked, and the about
        // screen must finish.
        val toolbar = about.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertTrue(about.isFinishing)
    }
}
