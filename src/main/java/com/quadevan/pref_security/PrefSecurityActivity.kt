/*
 * Manages the security settings: fingerprint unlock, PIN change, lock-screen delay, PIN timeout
 * and intruder photos, each stored through prefManager or its raw prefs. Dependencies are injected
 * through a subcomponent in onCreate before any view is touched, and fingerprintHelper is first
 * read in onStart. Switches are kept in step with stored values by detaching or not yet attaching
 * their listeners while they are set in code, so a sync doesn't count as a user change. Results
 * come back by request code: 514 for the PIN change and 103 for the camera permission.
 */
package com.quadevan.pref_security

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import app.core.BaseActivity
import app.core.MediaUtils
import app.vault.provider.SensorContextHolder
import app.security2.CloseSecurityListener
import unnamed.PrefSecurityClickListener
import app.security.FingerprintHelper
import com.quadevan.R
import com.quadevan.VaultApp
import com.quadevan.gallery.GalleryActivity
import com.quadevan.lock_screen.LockScreenActivity
import com.quadevan.pref_premium.CymeLorActivity
import javax.inject.Inject

class PrefSecurityActivity : BaseActivity() {

    companion object {

        /**
         * Launch mode 2 makes onCreate show a reset dialog that puts the given pin in its message.
         */
        fun createResetPinIntent(context: Context, pin: String): Intent {
            val intent = Intent(context, PrefSecurityActivity::class.java)
            intent.putExtra("launch_mode", 2)
            intent.putExtra("pin", pin)
            return intent
        }

        /**
         * Mode 1 is the ordinary entry, and onCreate also treats it as the default when the extra
         * is missing.
         */
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, PrefSecurityActivity::class.java)
            intent.putExtra("launch_mode", 1)
            return intent
        }
    }

    @Inject
    lateinit var fingerprintHelper: FingerprintHelper

    private var containerLayout: ViewGroup? = null
    private var fingerprintLayout: ViewGroup? = null
    /**
     * These switch fields are nullable and are only set by view lookups, so every use goes through
     * a safe call.
     */
    @JvmField var fingerprintSwitch: Switch? = null
    private var changePinText: TextView? = null
    private var lockDelayText: TextView? = null
    @JvmField var intruderPhotoSwitch: Switch? = null
    private var watchPhotosText: TextView? = null
    private var pinTimeoutText: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as VaultApp).appComponent.prefSecuritySubcomponent(SensorContextHolder(this)).inject(this)
        setContentView(R.layout.activity_pref_security)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener(CloseSecurityListener(this))

        containerLayout = findViewById(R.id.layout_container)

        fingerprintLayout = findViewById(R.id.layout_fingerprint_access)
        fingerprintSwitch = findViewById(R.id.sw_fingerprint_access)

        // Tapping the whole row toggles the switch, which then runs its checked-change listener
        // once onStart has attached one.
        fingerprintLayout?.setOnClickListener { fingerprintSwitch?.toggle() }

        changePinText = findViewById(R.id.tv_change_pin)
        changePinText?.setOnClickListener { changePin() }

        findViewById<ViewGroup>(R.id.layout_lock_screen_delay).setOnClickListener { toggleLockTimeout() }

        lockDelayText = findViewById(R.id.tv_lock_screen_delay)
        // The texts are filled from stored values at creation and rewritten by the toggle methods
        // on each change.
        updateLockTimeoutText(prefManager.getLockScreenDelay())

        findViewById<ViewGroup>(R.id.layout_intruder_photo).setOnClickListener { intruderPhotoSwitch?.toggle() }

        // This call also performs the lookup that assigns intruderPhotoSwitch, which the row click
        // listener above depends on.
        updateIntruderPhotoSwitch()

        watchPhotosText = findViewById(R.id.tv_watch_photos)
        watchPhotosText?.setOnClickListener { viewPhotos() }

        findViewById<ViewGroup>(R.id.layout_pin_timeout).setOnClickListener(PrefSecurityClickListener(5, this))

        pinTimeoutText = findViewById(R.id.tv_pin_timeout_minutes)
        updatePinTimeoutText(prefManager.getPinTimeout())

        // launch mode 2 is the forgotten pin reset
        val launchMode = intent.getIntExtra("launch_mode", 1)
        if (launchMode == 2) {
            createAlertDialogBuilder()
                    .setTitle(R.string.dialog_pin_reset_title)
                    .setMessage(getString(R.string.dialog_pin_reset_message, intent.getStringExtra("pin")))
                    .setPositiveButton(R.string.btn_continue) { _, _ -> changePin() }
                    .setNegativeButton(R.string.btn_cancel) { dialog, _ -> dialog.dismiss() }
                    .create().show()
        }
    }


    override fun onStart() {
        super.onStart()

        // The switch is checked only when the helper is ready and the user opted in, so a stored
        // opt-in is shown unchecked while no fingerprint is usable.
        fingerprintSwitch?.isChecked = fingerprintHelper.isReady() && prefManager.isFingerprintEnabled()

        // statusNoFingerprints keeps the row visible so the user can still turn it on and be
        // offered system settings, and any unlisted status leaves visibility and enabled state
        // unchanged.
        when (fingerprintHelper.getStatus()) {
            FingerprintHelper.statusReady,
            FingerprintHelper.statusNoFingerprints -> {
                fingerprintLayout?.visibility = View.VISIBLE
                fingerprintSwitch?.isEnabled = true
            }
            FingerprintHelper.statusNoHardware -> {
                fingerprintLayout?.visibility = View.GONE
            }
        }

        // Attached after the initial isChecked assignment, so on first start that value set in
        // code is not written back to prefs.
        fingerprintSwitch?.setOnCheckedChangeListener { _, isChecked -> onFingerprintSwitchChanged(isChecked) }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // 514: change pin request
            514 -> when (resultCode) {
                Activity.RESULT_OK -> {
                    showSnackbar(containerLayout, getString(R.string.message_pin_changed))
                    analytics.logPinChanged()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // 103: camera permission for intruder photos
            103 -> {
                // When the permission is granted, the preference is enabled and the switch
                // re-synced to it, which completes the request that toggleIntruderPhoto started.
                // When it is denied, the switch keeps its reset value.
                if (MediaUtils.checks.allGranted(grantResults)) {
                    enableIntruderPhoto()
                    updateIntruderPhotoSwitch()
                } else {
                    showSnackbar(containerLayout, getString(R.string.snackbar_permission_not_granted))
                }
            }
        }
    }


    fun openPremium(description: String) =
        startActivity(
                CymeLorActivity.createIntent(this, description)
        )

    fun changePin() {
        // start lock screen to change pin
        startActivityForResult(
                LockScreenActivity.createPinResultIntent(this),
                514
        )
    }

    /**
     * Flips the stored delay between 0 and 30. Any other stored value is left unchanged and its
     * text is not refreshed, though the analytics event is still logged.
     */
    fun toggleLockTimeout() {
        analytics.logLockScreenTimeoutChanged()
        when (prefManager.getLockScreenDelay()) {
            0 -> {
                prefManager.setLockScreenDelay(30)
                updateLockTimeoutText(30)
            }
            30 -> {
                prefManager.setLockScreenDelay(0)
                updateLockTimeoutText(0)
            }
        }
    }

    /**
     * Steps through 0, 5, 10, 20 and back to 0, so four taps return to disabled. Each nonzero step
     * logs its new value, the wrap to 0 logs nothing, and a value outside this cycle stays as it
     * is.
     */
    fun cyclePinTimeout() {
        when (prefManager.getPinTimeout()) {
            0 -> {
                prefManager.setPinTimeout(5)
                updatePinTimeoutText(5)
                analytics.logPinTimeoutEnabled(5)
            }
            5 -> {
                prefManager.setPinTimeout(10)
                updatePinTimeoutText(10)
                analytics.logPinTimeoutEnabled(10)
            }
            10 -> {
                prefManager.setPinTimeout(20)
                updatePinTimeoutText(20)
                analytics.logPinTimeoutEnabled(20)
            }
            20 -> {
                prefManager.setPinTimeout(0)
                updatePinTimeoutText(0)
            }
        }
    }

    fun toggleIntruderPhoto(isChecked: Boolean) {
        // Non-premium users never change the setting: the switch is reset to the stored value and
        // the premium screen opens with the intruder photo key as its path.
        when {
            isPremium -> if (isChecked) {
                if (hasPermission(Manifest.permission.CAMERA)) {
                    enableIntruderPhoto()
                } else {
                    // Enabling waits for the permission result, and meanwhile the switch is reset
                    // to the stored value until onRequestPermissionsResult enables it.
                    ActivityCompat.requestPermissions(this,
                            arrayOf(Manifest.permission.CAMERA),
                            103)
                    // reset switch (invalidate invalid state)
                    updateIntruderPhotoSwitch()
                }
            } else {
                // Turning the switch off only writes false, and no analytics event is logged for
                // it.
                prefManager.setIntruderPhotoEnabled(false)
            }
            else -> {
                // reset intruder photo toggle (invalidate invalid state)
                updateIntruderPhotoSwitch()
                openPremium(CymeLorActivity.prefIntruderPhotoKey)
            }
        }
    }

    private fun enableIntruderPhoto() {
        analytics.logIntruderPhotoEnabled()
        prefManager.setIntruderPhotoEnabled(true)
    }

    fun viewPhotos() {
        // open gallery if photos exist
        if (mediaHelper.listIntruderPhotos().size > 0) {
            startActivity(
                    // open photos folder
                    GalleryActivity.createIntent(this)
            )
            analytics.logIntruderPhotosOpened()
        } else {
            // snackbar if intruder photos does not exist
            showSnackbar(containerLayout, getString(R.string.message_no_saved_photos))
        }
    }

    fun openSystemSecuritySettings() =
            startActivity(
                    Intent(Settings.ACTION_SECURITY_SETTINGS)
            )

    fun onFingerprintSwitchChanged(isChecked: Boolean) {
        // For example, a user checks the switch with no enrolled fingerprint: the dialog opens,
        // setting isChecked to false fires the listener again with false, and that nested call
        // stores false before this call returns.
        if (isChecked && fingerprintHelper.hasNoEnrolledFingerprints()) {
            createAlertDialogBuilder()
                    .setTitle(R.string.dialog_no_fingerprint_title)
                    .setMessage(R.string.dialog_no_fingerprint_message)
                    .setPositiveButton(R.string.btn_continue) { _, _ -> openSystemSecuritySettings() }
                    .setNegativeButton(R.string.btn_cancel) { dialog, _ -> dialog.dismiss() }
                    .create().show()
            fingerprintSwitch?.isChecked = false
            return
        }
        // Written straight into the raw prefs under is_fingerprint_enabled rather than through a
        // prefManager setter.
        prefManager.prefs.edit().putBoolean("is_fingerprint_enabled", isChecked).apply()
    }

    /**
     * updates UI to show new lock timeout values
     */
    private fun updateLockTimeoutText(timeout: Int) {
        lockDelayText?.text = getString(R.string.pref_lock_timeout_seconds, timeout)
    }

    /**
     * updates UI to show new pin timeout values
     */
    private fun updatePinTimeoutText(timeout: Int) {
        // Zero shows the disabled string in grey, and any other value, such as 10, shows the
        // minutes string with that number in the accent colour.
        when (timeout) {
            0 -> {
                pinTimeoutText?.setTextColor(resources.getColor(R.color.grey_subtitle))
                pinTimeoutText?.text = getString(R.string.pref_pin_timeout_disabled)
            }
            else -> {
                pinTimeoutText?.setTextColor(accentColor)
                pinTimeoutText?.text = getString(R.string.pref_pin_timeout_minutes, timeout)
            }
        }
    }

    private fun updateIntruderPhotoSwitch() {
        // The switch is looked up again on every call, since this is the only place the field is
        // assigned.
        intruderPhotoSwitch = findViewById(R.id.sw_intruder_photo)
        val isEnabled = prefManager.prefs.getBoolean("is_intruder_photo_enabled", false)
        // Detaching the listener first stops the isChecked change below from calling
        // toggleIntruderPhoto.
        intruderPhotoSwitch?.setOnCheckedChangeListener(null)
        intruderPhotoSwitch?.isChecked = isEnabled
        intruderPhotoSwitch?.setOnCheckedChangeListener { _, isChecked -> toggleIntruderPhoto(isChecked) }
    }
}
