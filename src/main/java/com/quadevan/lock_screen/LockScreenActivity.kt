/*
 * Hosts the PIN entry screen and decides what happens after it: the activity adds a PinFragment
 * into the content area and gets its outcomes through the PinCallback methods. Wrong attempts are
 * counted in preferences. Every third one can trigger an intruder photo and, when a PIN is set,
 * stores an unblock time and tells the fragment to show a countdown. A correct PIN clears both
 * stored values. Then, depending on the lock mode extra set by one of the companion factory
 * methods, it either opens the album list or returns RESULT_OK. The forgot-PIN path signs the user
 * in, replaces the PIN with a random four-digit one and opens the security settings with it.
 */
package com.quadevan.lock_screen

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.core.AppUtil
import app.vault.AlbumInteractor
import app.vault.VaultPreferences
import app.vault.provider.ResourceContextHolder
import app.security.IntruderCamera
import app.security.IntruderCaptureTask
import app.pin.PinCallback
import app.pin.PinFragment
import com.quadevan.R
import com.quadevan.VaultApp
import com.quadevan.account.LoginEmailActivity
import com.quadevan.album_list.AlbumListActivity
import com.quadevan.pref_security.PrefSecurityActivity
import java.security.SecureRandom
import javax.inject.Inject

class LockScreenActivity : AppCompatActivity(), PinCallback {

    /**
     * These three fields are injected in onCreate through the lock-screen subcomponent; they are
     * lateinit, so reading any of them before that throws.
     */
    @Inject
    lateinit var prefManager: VaultPreferences

    @Inject
    lateinit var dataInteractor: AlbumInteractor

    @Inject
    lateinit var cameraController: IntruderCamera

    /**
     * Reads the theme's colorAccent attribute; getColor(0, 0) returns 0 when it has no value, and
     * the TypedArray is recycled before returning.
     */
    fun getAccentColor() : Int {
        val typedValue = TypedValue()
        val typedArray = obtainStyledAttributes(typedValue.data, intArrayOf(R.attr.colorAccent))
        val color = typedArray.getColor(0, 0)
        typedArray.recycle()
        return color
    }

    /**
     * Adds the fragment into android.R.id.content without a back-stack entry; onWrongPin later
     * finds the PinFragment through that same container id.
     */
    fun showFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(android.R.id.content, fragment, null)
        transaction.commit()
    }

    override fun onForgotPinSignedIn() {
        // The continue button starts sign-in for a result under REQUEST_CODE_LOGIN, which
        // onActivityResult turns into a PIN reset; cancel only dismisses.
        AlertDialog.Builder(this, R.style.DefaultAlertDialogStyle)
                .setTitle(R.string.dialog_forgot_local_password_title)
                .setMessage(R.string.dialog_forgot_local_password_message)
                .setPositiveButton(R.string.btn_continue, DialogInterface.OnClickListener { _, _ ->
                    startActivityForResult(LoginEmailActivity.createSignInIntent(this), REQUEST_CODE_LOGIN)
                })
                .setNegativeButton(R.string.btn_cancel, NoOpCancelListener)
                .create()
                .show()
    }

    /**
     * Only informs the user; the single button does nothing beyond closing the dialog.
     */
    override fun onForgotPinSignedOut() {
        AlertDialog.Builder(this, R.style.DefaultAlertDialogStyle)
                .setTitle(R.string.title_password_reset_impossible)
                .setMessage(R.string.message_password_reset_impossible)
                .setPositiveButton(R.string.btn_ok, NoOpOkListener)
                .create()
                .show()
    }

    /**
     * Returns RESULT_OK without clearing the wrong-attempt counter or the unblock time. Only
     * onUnlocked resets those.
     */
    override fun onPinSaved() {
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Runs on every wrong PIN. The counter is stored in preferences, so it survives restarts and
     * is only zeroed in onUnlocked.
     */
    override fun onWrongPin() {
        // 인증 시도 횟수 증가
        var incorrectAttemptCount = prefManager.prefs.getInt(KEY_INCORRECT_PIN_ATTEMPTS, 0)
        // Example: a stored count of 5 becomes 6, a multiple of 3, so both checks below can fire.
        incorrectAttemptCount += 1
        prefManager.prefs.edit()
                .putInt(KEY_INCORRECT_PIN_ATTEMPTS, incorrectAttemptCount)
                .apply()

        if (prefManager.isIntruderPhotoEnabled()) {
            // 틀린 암호를 3회 입력할 때마다 침입자 사진 촬영
            if (incorrectAttemptCount % 3 == 0) {
                if (cameraController.hasFrontCamera) {
                    if (cameraController.logEnabled) {
                        Log.d(cameraController.tag, "Taking intruder picture...")
                    }
                    // The capture task runs on its own thread, so this callback returns without
                    // waiting for the camera.
                    Thread(IntruderCaptureTask(cameraController)).start()
                }
            }
        }

        // Lockout uses the same multiples of 3 as the photo, but only when a PIN is set. Example:
        // a timeout of 5 gives now + 5 * 60 * 1000 = now + 300000 ms.
        if (prefManager.isPinSet() && incorrectAttemptCount % 3 == 0) {
            // Lock PIN
            val currentTime = System.currentTimeMillis()
            val pinUnblockTime = currentTime + (prefManager.getPinTimeout() * 60 * 1000L)
            prefManager.prefs.edit().putLong(KEY_PIN_UNBLOCK_TIME, pinUnblockTime).apply()

            // Show countdown
            val pinUnblockTimeForCountdown = pinUnblockTime - (1000/10)
            val fragment = supportFragmentManager.findFragmentById(android.R.id.content)
            // If the container holds something other than a PinFragment, the unblock time is still
            // saved but no countdown is shown.
            if (fragment != null && fragment is PinFragment) {
                fragment.presenter.showLockout(pinUnblockTimeForCountdown)
            }
        }
    }

    override fun onUnlocked() {
        // 잘못된 PIN 입력 횟수와 차단 해제 시각 초기화
        prefManager.prefs.edit().putInt(KEY_INCORRECT_PIN_ATTEMPTS, 0).apply()
        prefManager.prefs.edit().putLong(KEY_PIN_UNBLOCK_TIME, 0).apply()

        val lockMode = intent.getIntExtra(LOCK_MODE, LOCK_MODE_CHECK)
        // A missing extra falls back to LOCK_MODE_CHECK, so a plain start opens the album list; an
        // unrecognized value only finishes.
        when (lockMode) {
            LOCK_MODE_CHECK -> startActivity(AlbumListActivity.createIntent(this))
            LOCK_MODE_RESULT,
            LOCK_MODE_CLEAR_TASK -> setResult(RESULT_OK)
        }

        finish()
    }

    companion object {

        /**
         * Extra keys and their values: the factory methods below write them, and onCreate,
         * onUnlocked and onBackPressed read them.
         */
        private const val LOCK_MODE = "lock_mode"
        private const val INPUT_MODE = "input_mode"

        private const val LOCK_MODE_CHECK = 1
        private const val LOCK_MODE_RESULT = 2
        private const val LOCK_MODE_CLEAR_TASK = 3

        private const val INPUT_MODE_DEFAULT = 1
        private const val INPUT_MODE_PIN = 2

        private const val REQUEST_CODE_LOGIN = 541

        /**
         * Preference keys shared by onWrongPin, which writes them, and onUnlocked, which zeroes
         * them.
         */
        private const val KEY_INCORRECT_PIN_ATTEMPTS = "incorrect_pin_attempts"
        private const val KEY_PIN_UNBLOCK_TIME = "pin_unblock_time"

        /**
         * Action sent locally by onBackPressed in clear-task mode.
         */
        private const val BROADCAST_CLOSE_ACTIVITIES = "close_all_activities"

        /**
         * Clear-task mode: CLEAR_TOP removes activities above an existing instance in the task,
         * and backing out sends BROADCAST_CLOSE_ACTIVITIES. No INPUT_MODE is set, so onCreate uses
         * the default fragment.
         */
        fun createClearTaskIntent(context: Context): Intent {
            return Intent(context, LockScreenActivity::class.java).apply {
                putExtra(LOCK_MODE, LOCK_MODE_CLEAR_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION)
            }
        }

        /**
         * Creates an intent to view the lock screen in result mode, so the activity
         * returns RESULT_OK if the user enters the correct PIN. The activity finishes
         * as soon as the correct PIN is provided.
         */
        fun createResultIntent(context: Context): Intent {
            // Leaves INPUT_MODE unset, so onCreate falls back to INPUT_MODE_DEFAULT.
            return Intent(context, LockScreenActivity::class.java).apply {
                putExtra(LOCK_MODE, LOCK_MODE_RESULT)
            }
        }

        /**
         * Creates an intent to view the PIN screen in result mode, so the activity
         * returns RESULT_OK if the user enters the correct PIN. The activity finishes
         * as soon as the correct PIN is provided.
         */
        fun createPinResultIntent(context: Context): Intent {
            return Intent(context, LockScreenActivity::class.java).apply {
                putExtra(LOCK_MODE, LOCK_MODE_RESULT)
                // Only this factory selects INPUT_MODE_PIN, which makes onCreate pass true to
                // PinFragment.newInstance.
                putExtra(INPUT_MODE, INPUT_MODE_PIN)
            }
        }

        /**
         * Creates an intent that opens the album list once the correct PIN is entered.
         */
        fun createUnlockIntent(context: Context): Intent {
            return Intent(context, LockScreenActivity::class.java).apply {
                putExtra(LOCK_MODE, LOCK_MODE_CHECK)
                putExtra(INPUT_MODE, INPUT_MODE_DEFAULT)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the login request is handled; a non-OK result leaves the lock screen as it was.
        when (requestCode) {
            REQUEST_CODE_LOGIN -> {
                // Steps run in order: store the new PIN hash, then call onUnlocked, which clears
                // the counters, acts on the lock mode and finishes, then open the security
                // settings with the plain PIN.
                if (resultCode == RESULT_OK) {
                    // Reset PIN to a random one that the reset dialog shows
                    val pin = SecureRandom().nextInt(10000).toString().padStart(4, '0')
                    // If encryptPin returns null, no new hash is stored, yet the flow still
                    // unlocks and passes the generated PIN on.
                    dataInteractor.encryptPin(pin)?.let {
                        prefManager.setPinHash(it)
                    }

                    // Unlock
                    onUnlocked()

                    // Open the security preferences
                    startActivity(PrefSecurityActivity.createResetPinIntent(this, pin))
                }
            }
        }
    }

    override fun onBackPressed() {
        val lockMode = intent.getIntExtra(LOCK_MODE, LOCK_MODE_CHECK)
        // Only clear-task mode broadcasts; the default back handling still runs afterwards in
        // every mode.
        if (lockMode == LOCK_MODE_CLEAR_TASK) {
            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(Intent(BROADCAST_CLOSE_ACTIVITIES))
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection follows super.onCreate and must come before any use of the lateinit fields.
        super.onCreate(savedInstanceState)

        (application as VaultApp)
                .appComponent
                .lockScreenSubcomponent(ResourceContextHolder(this))
                .inject(this)

        // Light bars are set only where supported. The nested assignment replaces
        // systemUiVisibility, so it repeats the status-bar flag next to the navigation-bar flag.
        if (AppUtil.isLightStatusBarSupported()) {
            window.statusBarColor = resources.getColor(R.color.white)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            if (AppUtil.isLightNavigationBarSupported()) {
                window.navigationBarColor = resources.getColor(R.color.white)
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                         View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
        }


        // Only on first creation: after recreation the fragment manager restores the existing
        // PinFragment, and adding another would stack a second one.
        if (savedInstanceState == null) {
            // A missing extra defaults to INPUT_MODE_DEFAULT and newInstance(false); any other
            // value adds no fragment.
            val inputMode = intent.getIntExtra(INPUT_MODE, INPUT_MODE_DEFAULT)
            when (inputMode) {
                INPUT_MODE_DEFAULT -> {
                    showFragment(PinFragment.newInstance(false))
                }
                INPUT_MODE_PIN -> {
                    showFragment(PinFragment.newInstance(true))
                }
            }
        }
    }
}
