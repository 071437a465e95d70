/*
 * Drives the account screens as a user would: the settings screen's account row leads to the email
 * login screen, which signs up, signs in and sends a password reset, and once signed in the row
 * leads to the account screen, which starts a sync, offers the verification mail, re-authenticates
 * and deletes the account. Each test points the vault.cloud.dir property at a new temp directory,
 * clears the static snackbar manager before it runs, and clears the FirebaseApp instances after
 * it. Every tap goes through click, which runs delayed posts, so the next assertion sees the
 * result.
 */
package com.quadevan.account

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.quadevan.R
import com.quadevan.forgetSnackbars
import com.quadevan.idleSecond
import com.quadevan.start
import com.quadevan.waitFor
import com.quadevan.album.ImageManageService
import com.quadevan.pref_main.PrefMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URLEncoder
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    /**
     * A getter rather than a stored value, so each use reads the application of the test that is
     * running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var cloud: File

    @Before
    fun setUp() {
        // A new empty directory for every test, so no account or file from an earlier test is
        // found in it; the second test later edits an auth file inside it.
        cloud = Files.createTempDirectory("cloud").toFile()
        System.setProperty("vault.cloud.dir", cloud.path)
        forgetSnackbars()
    }

    @After
    fun tearDown() = FirebaseApp.clearInstancesForTest()

    /**
     * Idles for a second after the tap, so dialogs, snackbars and results posted with a delay
     * exist before the caller asserts on them.
     */
    private fun click(root: View, id: Int) {
        root.findViewById<View>(id).performClick()
        idleSecond()
    }

    /**
     * With no snackbar on screen the safe call yields null, and toString turns that into "null",
     * so an assertion then fails on a text mismatch, not on an exception.
     */
    private fun snackbar(activity: Activity) =
        activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text.toString()

    /**
     * nextStartedActivity removes the intent it returns; if the row started nothing it is null,
     * and start then fails on its non-null check.
     */
    private fun openAccountRow(): Intent {
        val main = Robolectric.buildActivity(PrefMainActivity::class.java).setup().get()
        click(main.window.decorView, R.id.layout_account)
        return shadowOf(main).nextStartedActivity
    }

    /**
     * Fills in the email, taps identify, then fills in the password but submits nothing: the
     * caller decides whether to tap sign up, sign in or forgot password.
     */
    private fun login(email: String, password: String): LoginEmailActivity {
        // Signed out, the settings' account row leads here; signed in, another entry (the sign-in offer) does.
        val entry = if (FirebaseAuth.getInstance().currentUser == null) openAccountRow() else LoginEmailActivity.createEntryIntent(app)
        val login = start(LoginEmailActivity::class.java, entry)
        login.findViewById<EditText>(R.id.et_email).setText(email)
        click(login.window.decorView, R.id.btn_identify)
        login.findViewById<EditText>(R.id.et_password).setText(password)
        return login
    }

    @Test
    fun signUpSignInAndPasswordReset() {
        // A text without an address shape puts the incorrect-email error on the field itself.
        val bad = login("not-an-email", "")
        assertEquals(app.getString(R.string.error_incorrect_email), bad.findViewById<EditText>(R.id.et_email).error)
        // An address with a long top-level domain passes the check, and with no account for it yet
        // the sign-up button is shown.
        val longDomain = login("new@example.photos", "")
        assertNull(longDomain.findViewById<EditText>(R.id.et_email).error)
        assertEquals(View.VISIBLE, longDomain.findViewById<View>(R.id.btn_sign_up).visibility)

        val short = login("new@example.com", "123")
        click(short.window.decorView, R.id.btn_sign_up)
        // "123" is too short; the message is formatted with 6 and 20, the bounds it names.
        assertEquals(app.getString(R.string.error_insecure_password, 6, 20), snackbar(short))
        short.findViewById<EditText>(R.id.et_password).setText("secret1")
        click(short.window.decorView, R.id.btn_sign_up)
        // With "secret1" the sign-up screen finishes with RESULT_OK, leaves the new user signed in
        // and starts a screen with enable_sync set to true.
        assertEquals(Activity.RESULT_OK, shadowOf(short).resultCode)
        assertEquals("new@example.com", FirebaseAuth.getInstance().currentUser!!.email)
        assertTrue(shadowOf(short).nextStartedActivity.getBooleanExtra("enable_sync", false))

        // The user is now signed in, so this login goes through createEntryIntent; the known
        // address shows the sign-in button, not sign up.
        val wrong = login("new@example.com", "wrong12")
        assertEquals(View.VISIBLE, wrong.findViewById<View>(R.id.btn_sign_in).visibility)
        click(wrong.window.decorView, R.id.btn_sign_in)
        assertEquals(app.getString(R.string.error_invalid_password), snackbar(wrong))
        wrong.findViewById<EditText>(R.id.et_password).setText("secret1")
        click(wrong.window.decorView, R.id.btn_sign_in)
        assertEquals(Activity.RESULT_OK, shadowOf(wrong).resultCode)

        // The forgot-password tap asks for confirmation first; only the positive button sends the
        // mail, and the snackbar confirms it.
        val reset = login("new@example.com", "")
        click(reset.window.decorView, R.id.btn_forgot_password)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleSecond()
        assertEquals(app.getString(R.string.message_password_reset_sent), snackbar(reset))
    }

    @Test
    fun syncVerifyReAuthenticateAndDeleteAccount() {
        // Creates the account without the UI, which signs it in, so the account row now opens the
        // account screen and shows this email.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("owner@example.com", "secret1")
        val account = start(PrefAccountActivity::class.java, openAccountRow())
        assertEquals("owner@example.com", account.findViewById<TextView>(R.id.tv_email).text.toString())

        click(account.window.decorView, R.id.btn_sync)
        val sync = shadowOf(app).nextStartedService
        assertEquals(ImageManageService::class.java.name, sync.component!!.className)
        // filterEquals compares action, data, type, class and categories but not extras, so this
        // checks the kind of intent only.
        assertTrue(sync.filterEquals(ImageManageService.createSyncIntent(app)))

        // A finished sync with the email still unverified offers to resend the verification mail.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("action_sync_completed"))
        // Lets the receiver run and add the verification dialog fragment before it is looked up by
        // tag.
        idleSecond()
        val verification = account.supportFragmentManager.findFragmentByTag("email_verification_dialog") as DialogFragment
        click(verification.requireView(), R.id.btn_resend_email)
        assertEquals(app.getString(R.string.dialog_verify_email_resend_success, "owner@example.com"),
                verification.requireView().findViewById<TextView>(R.id.tv_message_resend_success).text.toString())

        // The user follows the mailed link.
        val file = File(cloud, "auth/" + URLEncoder.encode("owner@example.com", "UTF-8") + ".properties")
        // The test treats this file as the account's stored record; flipping the flag and
        // reloading the user makes the email count as verified for the delete steps.
        file.writeText(file.readText().replace("emailVerified=false", "emailVerified=true"))
        FirebaseAuth.getInstance().currentUser!!.reload()

        // Deleting asks for confirmation, then for the password again in the re-authenticate
        // dialog.
        click(account.window.decorView, R.id.tv_delete_account)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleSecond()
        val reAuth = account.supportFragmentManager.findFragmentByTag("re_authenticate_dialog_tag") as DialogFragment
        reAuth.requireView().findViewById<EditText>(R.id.et_password).setText("wrong12")
        click(reAuth.requireView(), R.id.btn_re_authenticate)
        // A wrong password is reported with a toast here, not a snackbar as on the login screen.
        assertEquals(app.getString(R.string.error_invalid_password), ShadowToast.getTextOfLatestToast())
        reAuth.requireView().findViewById<EditText>(R.id.et_password).setText("secret1")
        click(reAuth.requireView(), R.id.btn_re_authenticate)

        // Deletion finishes asynchronously: polls with a second of looper time between tries until
        // the screen closes, then checks that the user is signed out and the auth file is gone.
        waitFor(idle = ::idleSecond) { account.isFinishing }
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertFalse(file.exists())
    }
}
