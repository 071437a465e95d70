/*
 * Tests the security settings reached the way a user would. The main settings row opens the lock
 * screen for request 105, the PIN is typed, and the lock screen's result code is fed back into the
 * main screen, which then starts PrefSecurityActivity. The tests cover changing the PIN, the lock
 * delay, premium-gated rows and the fingerprint switch. The click helper idles afterwards with
 * idleSecond. tearDown clears BaseActivity.premiumActive because one test turns premium on.
 */
package com.quadevan.pref_security

import android.Manifest
import android.app.Activity
import android.hardware.fingerprint.FingerprintManager
import android.view.View
import android.widget.Switch
import android.widget.TextView
import app.core.BaseActivity
import app.di.component.DaggerApplicationComponent
import com.google.firebase.FirebaseApp
import com.quadevan.R
import com.quadevan.idleSecond
import com.quadevan.start
import com.quadevan.type
import com.quadevan.VaultApp
import com.quadevan.lock_screen.LockScreenActivity
import com.quadevan.pref_main.PrefMainActivity
import com.quadevan.pref_premium.CymeLorActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager

@RunWith(RobolectricTestRunner::class)
class PrefSecurityTest {

    private val app get() = RuntimeEnvironment.getApplication() as VaultApp
    private val interactor get() = (app.appComponent as DaggerApplicationComponent).sessionProvider.get()
    private val prefs get() = interactor.prefManager

    @After
    fun tearDown() {
        BaseActivity.premiumActive = false
        FirebaseApp.clearInstancesForTest()
    }

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idleSecond()
    }

    /** Settings -> security row -> unlock with the PIN -> security settings. */
    private fun openSecurity(): PrefSecurityActivity {
        // The stored PIN 2580 is the one typed on the lock screen below.
        prefs.setPinHash(interactor.encryptPin("2580")!!)
        val main = Robolectric.buildActivity(PrefMainActivity::class.java).setup().get()
        click(main, R.id.layout_lock_screen)
        val unlock = shadowOf(main).nextStartedActivityForResult
        assertEquals(105, unlock.requestCode)
        val lock = start(LockScreenActivity::class.java, unlock.intent)
        type(lock, "2580")
        // The lock screen's own result code is passed back, so the main screen starts the security
        // screen after the unlock is reported.
        shadowOf(main).receiveResult(unlock.intent, shadowOf(lock).resultCode, null)
        return start(PrefSecurityActivity::class.java, shadowOf(main).nextStartedActivity)
    }

    @Test
    fun changePinDelayAndPremiumSettings() {
        val security = openSecurity()
        // With no fingerprint hardware set up, the fingerprint row is hidden.
        assertEquals(View.GONE, security.findViewById<View>(R.id.layout_fingerprint_access).visibility)

        click(security, R.id.tv_change_pin)
        val change = shadowOf(security).nextStartedActivityForResult
        // Changing the PIN opens the lock screen for request 514. Typing the same PIN twice
        // returns RESULT_OK and stores its hash.
        assertEquals(514, change.requestCode)
        val lock = start(LockScreenActivity::class.java, change.intent)
        type(lock, "1357")
        type(lock, "1357")
        assertEquals(Activity.RESULT_OK, shadowOf(lock).resultCode)
        assertEquals(interactor.encryptPin("1357"), prefs.prefs.getString("pin_hash", null))

        click(security, R.id.layout_lock_screen_delay)
        // One click on the delay row sets the delay to 30, and the label shows the 30-seconds
        // text.
        assertEquals(30, prefs.getLockScreenDelay())
        assertEquals(app.getString(R.string.pref_lock_timeout_seconds, 30),
                security.findViewById<TextView>(R.id.tv_lock_screen_delay).text)

        // Not premium: both premium settings stay off and the premium screen opens.
        click(security, R.id.layout_pin_timeout)
        // Without premium the timeout stays 0 and the premium screen opens with user_path
        // "pref_pin_timeout". The intruder row likewise leaves both the pref and the switch off
        // and opens the premium screen.
        assertEquals(0, prefs.getPinTimeout())
        assertEquals("pref_pin_timeout", start(CymeLorActivity::class.java, shadowOf(security).nextStartedActivity).intent.getStringExtra("user_path"))
        click(security, R.id.layout_intruder_photo)
        assertFalse(prefs.isIntruderPhotoEnabled())
        assertFalse(security.findViewById<Switch>(R.id.sw_intruder_photo).isChecked)
        assertEquals(CymeLorActivity::class.java.name, shadowOf(security).nextStartedActivity.component!!.className)

        // With premium on and camera permission granted, the same two clicks set the pin timeout
        // to 5 and enable intruder photos.
        security.setPremium(true)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        click(security, R.id.layout_pin_timeout)
        assertEquals(5, prefs.getPinTimeout())
        click(security, R.id.layout_intruder_photo)
        assertTrue(prefs.isIntruderPhotoEnabled())
    }

    @Test
    fun fingerprintSwitchShownWhenSensorReady() {
        // With hardware detected and one fingerprint enrolled, the row is visible and its switch
        // starts checked. One click on the row turns the fingerprint preference off.
        val manager = Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java))
        manager.setIsHardwareDetected(true)
        manager.setDefaultFingerprints(1)
        val security = openSecurity()

        assertEquals(View.VISIBLE, security.findViewById<View>(R.id.layout_fingerprint_access).visibility)
        assertTrue(security.findViewById<Switch>(R.id.sw_fingerprint_access).isChecked)
        click(security, R.id.layout_fingerprint_access)
        assertFalse(prefs.isFingerprintEnabled())
    }
}
