/*
 * Exercises the PIN lock screen from real entry points: splash, onboarding, sign-in for a
 * forgotten PIN, fingerprint and intruder photos. A stored PIN hash comes from
 * interactor.encryptPin, and the lock screen is reached through the intent that the splash or
 * onboarding actually started. Shared helpers from com.quadevan start activities, type digits and
 * idle. Assertions read raw preference keys such as pin_hash and incorrect_pin_attempts directly,
 * alongside the typed prefManager accessors. Each test gets a fresh temporary directory in the
 * vault.cloud.dir system property.
 */
package com.quadevan.lock_screen

import android.app.Activity
import android.hardware.Camera
import android.hardware.fingerprint.FingerprintManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.di.component.DaggerApplicationComponent
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.quadevan.R
import com.quadevan.idleSecond
import com.quadevan.start
import com.quadevan.type
import com.quadevan.waitFor
import com.quadevan.SplashActivity
import com.quadevan.VaultApp
import com.quadevan.account.LoginEmailActivity
import com.quadevan.album_list.AlbumListActivity
import com.quadevan.onboarding.OnboardingActivity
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
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class LockScreenTest {

    /**
     * These are getters, so each access fetches the application and interactor again instead of
     * keeping values from construction.
     */
    private val app get() = RuntimeEnvironment.getApplication() as VaultApp
    private val interactor get() = (app.appComponent as DaggerApplicationComponent).sessionProvider.get()
    private val prefs get() = interactor.prefManager

    @Before
    fun setUp() {
        // A new empty temp directory is created for each test, so nothing written there by one
        // test is seen by the next.
        System.setProperty("vault.cloud.dir", Files.createTempDirectory("cloud").toString())
    }

    @After
    fun tearDown() = FirebaseApp.clearInstancesForTest()

    private fun header(activity: Activity) = activity.findViewById<TextView>(R.id.tv_pin_header)

    /** Stores [pin] as the app's PIN and opens the lock screen from the splash screen. */
    private fun lockScreen(pin: String): LockScreenActivity {
        // encryptPin must return non-null here. With a PIN hash stored, the splash screen's next
        // started activity is the lock screen.
        prefs.setPinHash(interactor.encryptPin(pin)!!)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        return start(LockScreenActivity::class.java, shadowOf(splash).nextStartedActivity)
    }

    /**
     * With no PIN stored, the splash leads to onboarding. Onboarding opens the lock screen for a
     * result to create a PIN.
     */
    @Test
    fun firstRunCreatesPinKeyAndAlbums() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val onboarding = start(OnboardingActivity::class.java, shadowOf(splash).nextStartedActivity)
        onboarding.findViewById<View>(R.id.btn_create_pin).performClick()
        val request = shadowOf(onboarding).nextStartedActivityForResult
        val lock = start(LockScreenActivity::class.java, request.intent)

        type(lock, "1234")
        type(lock, "1243")
        // A second entry that differs from the first shows the mismatch header. Tapping the header
        // goes back to the change-PIN prompt, so the next two entries start over.
        assertEquals(app.getString(R.string.header_pins_different), header(lock).text)
        header(lock).performClick()
        assertEquals(app.getString(R.string.header_change_pin), header(lock).text)
        type(lock, "4321")
        type(lock, "4321")

        assertTrue(lock.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(lock).resultCode)
        // The hash is compared with a fresh encryptPin("4321"), so this holds only while
        // encryptPin gives the same output for the same PIN.
        assertEquals(interactor.encryptPin("4321"), prefs.prefs.getString("pin_hash", null))
        shadowOf(onboarding).receiveResult(request.intent, Activity.RESULT_OK, null)
        start(AlbumListActivity::class.java, shadowOf(onboarding).nextStartedActivity)
        // Returning RESULT_OK to onboarding starts the album list. The wait ends once a data
        // encryption key exists and albums are stored, and album id 1 must be among those returned
        // by getAlbums(true).
        waitFor(idle = ::idleSecond) { prefs.getDataEncryptionKey() != null && interactor.dbHelper.getAlbums(false).isNotEmpty() }
        assertTrue(interactor.dbHelper.getAlbums(true).any { it.albumId == 1L })
    }

    @Test
    fun wrongPinsBlockThenRightPinUnlocks() {
        // The timeout is set to 5 before any wrong entry. After three wrong PINs the unblock time
        // lies in the future, and even the right PIN is refused while the locked header shows 5.
        prefs.setPinTimeout(5)
        val lock = lockScreen("2580")

        type(lock, "1111")
        assertFalse(lock.isFinishing)
        assertEquals(1, prefs.prefs.getInt("incorrect_pin_attempts", 0))
        // After a wrong entry the fourth circle's drawable comes from pin_circle_empty, so the
        // dots are cleared for the next try.
        assertEquals(R.drawable.pin_circle_empty,
                shadowOf(lock.findViewById<android.widget.ImageView>(R.id.iv_pin_circle_4).drawable).createdFromResId)
        type(lock, "2222")
        type(lock, "3333")
        assertTrue(prefs.getPinUnblockTime() > System.currentTimeMillis())
        type(lock, "2580")
        assertFalse(lock.isFinishing)
        assertEquals(app.getString(R.string.header_pin_locked, 5L), header(lock).text)

        // commit() writes synchronously, so the next entry sees an unblock time of 1, which is in
        // the past. The right PIN then finishes the lock screen, resets attempts to 0 and opens
        // the album list.
        prefs.prefs.edit().putLong("pin_unblock_time", 1L).commit()
        type(lock, "2580")
        assertTrue(lock.isFinishing)
        assertEquals(0, prefs.prefs.getInt("incorrect_pin_attempts", -1))
        assertEquals(AlbumListActivity::class.java.name, shadowOf(lock).nextStartedActivity.component!!.className)
    }

    @Test
    fun forgottenPinIsResetThroughSignIn() {
        // A sign-in account is created with the same password that is typed into the sign-in
        // screen later.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("owner@example.com", "secret1")
        val lock = lockScreen("2580")
        lock.findViewById<View>(R.id.btn_forgot_pin).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleSecond()
        // Started-for-result intents are read off until one targets LoginEmailActivity. Any
        // launched before it are skipped. When the queue returns null the sequence ends, and
        // first() fails the test.
        val request = generateSequence { shadowOf(lock).nextStartedActivityForResult }
                .first { it.intent.component!!.className == LoginEmailActivity::class.java.name }
        val login = start(LoginEmailActivity::class.java, request.intent)
        // The email field is disabled, so the user can change only the password.
        assertFalse(login.findViewById<View>(R.id.et_email).isEnabled)

        login.findViewById<TextView>(R.id.et_password).text = "secret1"
        login.findViewById<View>(R.id.btn_sign_in).performClick()
        idleSecond()
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)

        shadowOf(lock).receiveResult(request.intent, Activity.RESULT_OK, null)
        val security = shadowOf(lock).nextStartedActivity
        assertEquals(PrefSecurityActivity::class.java.name, security.component!!.className)
        // The security screen is started with launch_mode 2 and the new PIN as an extra. The
        // stored hash must match that PIN, and the album list is started after it.
        assertEquals(2, security.getIntExtra("launch_mode", 0))
        // No fixed PIN: the one stored is the one that the reset dialog shows
        val pin = security.getStringExtra("pin")!!
        assertEquals(interactor.encryptPin(pin), prefs.prefs.getString("pin_hash", null))
        assertEquals(AlbumListActivity::class.java.name, shadowOf(lock).nextStartedActivity.component!!.className)
        start(PrefSecurityActivity::class.java, security)
        val message = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!
        // Opening the security screen with that intent shows a dialog whose message contains the
        // new PIN.
        assertTrue(message.text.contains(pin))
    }

    @Test
    fun fingerprintUnlocks() {
        // The fingerprint shadow reports hardware and one enrolled fingerprint before the lock
        // screen opens. A successful authentication then finishes it and starts the album list.
        val manager = Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java))
        manager.setIsHardwareDetected(true)
        manager.setDefaultFingerprints(1)
        val lock = lockScreen("2580")

        manager.authenticationSucceeds()
        idleSecond()
        assertTrue(lock.isFinishing)
        assertEquals(AlbumListActivity::class.java.name, shadowOf(lock).nextStartedActivity.component!!.className)
    }

    @Test
    fun thirdWrongPinTakesIntruderPhoto() {
        // A front-facing camera is registered and intruder photos are enabled.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        prefs.setIntruderPhotoEnabled(true)
        val lock = lockScreen("2580")

        type(lock, "1111")
        type(lock, "2222")
        // No photo is taken after two wrong PINs. After the third, the test waits for
        // show_intruder_warning and then expects exactly one stored photo.
        assertTrue(interactor.mediaHelper.listIntruderPhotos().isEmpty())
        type(lock, "3333")
        waitFor(idle = ::idleSecond) { prefs.prefs.getBoolean("show_intruder_warning", false) }
        assertEquals(1, interactor.mediaHelper.listIntruderPhotos().size)
    }
}
