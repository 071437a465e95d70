/*
 * Routes each launch to the right screen. It first styles the system bars white with dark icons
 * where the platform allows. It then opens the unlock screen if a PIN hash is stored, or
 * onboarding if not, and finishes itself.
 */
package com.quadevan

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.quadevan.lock_screen.LockScreenActivity
import com.quadevan.onboarding.OnboardingActivity
import javax.inject.Inject
import app.core.AppUtil
import app.vault.VaultPreferences

class SplashActivity : AppCompatActivity() {

    @Inject
    lateinit var prefManager: VaultPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        (application as VaultApp).appComponent.inject(this)
        super.onCreate(savedInstanceState)
        if (AppUtil.isLightStatusBarSupported()) {
            window.statusBarColor = resources.getColor(R.color.white)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

            if (AppUtil.isLightNavigationBarSupported()) {
                window.navigationBarColor = resources.getColor(R.color.white)
                // Assigning systemUiVisibility replaces the previous value, so the status-bar flag
                // is OR-ed in again to keep both light flags.
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
        }

        // A stored PIN hash means the vault is already set up
        val pinHash = prefManager.prefs.getString("pin_hash", null)
        if (pinHash != null) {
            startActivity(LockScreenActivity.createUnlockIntent(this))
        } else {
            startActivity(OnboardingActivity.createIntent(this))
        }
        finish()
    }
}
