/*
 * Shows the first-run welcome screen and leads the user to create a PIN through the lock screen in
 * PIN result mode. On a successful result it logs the event, opens the album list and finishes
 * itself; otherwise it stays. When no data encryption key is stored yet, onCreate starts a
 * background init task. createDefaultAlbum adds a default album only when none exist.
 */
package com.quadevan.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.Log
import android.widget.Button
import android.widget.TextView
import app.core.BaseActivity
import app.onboarding.OnboardingClickListener
import app.onboarding.OnboardingInitTask
import com.quadevan.R
import com.quadevan.album_list.AlbumListActivity
import com.quadevan.lock_screen.LockScreenActivity

class OnboardingActivity : BaseActivity() {

    /**
     * Tag and flag used only by createDefaultAlbum's debug logging, which stays off unless
     * logEnabled is set to true.
     */
    private val tag = "TAGGG : " + OnboardingActivity::class.java.simpleName
    var logEnabled = false

    override fun shouldLockOnResume(): Boolean {
        return false
    }

    override fun usesBillingListener(): Boolean {
        return true
    }

    /**
     * The PIN result intent makes LockScreenActivity return RESULT_OK, which is handled below
     * under REQUEST_CODE_PIN_CREATION.
     */
    fun launchLockScreen() {
        startActivityForResult(
                LockScreenActivity.createPinResultIntent(this),
                REQUEST_CODE_PIN_CREATION)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_PIN_CREATION -> {
                // finish() keeps onboarding out of the back stack once the PIN step succeeds; a
                // cancelled result leaves this screen open.
                if (resultCode == RESULT_OK) {
                    analytics.logPinSetOnStart()
                    startActivity(AlbumListActivity.createIntent(this))
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)


        findViewById<Button>(R.id.btn_create_pin).setOnClickListener(OnboardingClickListener(this))

        val title = findViewById<TextView>(R.id.tv_welcome_title)
        // The app name is passed as the format argument of welcome_title.
        title.text = getString(R.string.welcome_title, getString(R.string.app_name))

        val text = findViewById<TextView>(R.id.tv_legal_message)
        text.isClickable = true
        // LinkMovementMethod lets links inside the legal message respond to taps.
        text.movementMethod = LinkMovementMethod.getInstance()

        // This check repeats on each onCreate until a data encryption key is stored, and the task
        // runs off the main thread.
        if (prefManager.getDataEncryptionKey() == null) {
            val task = OnboardingInitTask(this)
            Thread(task).start()
        }
    }

    fun createDefaultAlbum() {
        // This is checked first, so repeated calls add no second default album while
        // getAlbums(false) returns any album.
        if (dataInteractor.dbHelper.getAlbums(false).isEmpty()) {
            dataInteractor.createAlbum(getString(R.string.default_album_name))
            if (logEnabled) {
                Log.d(tag, "Created default album")
            }
        }
    }

    companion object {
        private const val REQUEST_CODE_PIN_CREATION = 303

        fun createIntent(context: Context) : Intent {
            return Intent(context, OnboardingActivity::class.java)
        }
    }
}
