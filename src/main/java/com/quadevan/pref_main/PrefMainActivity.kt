/*
 * Acts as the main settings hub, where each row in the layout opens another screen and the premium
 * row is hidden while the user is premium. Premium visibility is refreshed on every start and
 * again whenever the base activity reports a finished premium check. The lock-screen row works in
 * two steps: when a PIN exists it asks LockScreenActivity for an unlock result, and only RESULT_OK
 * under request code 105 goes on to the security screen.
 */
package com.quadevan.pref_main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.core.BaseActivity
import app.prefmain.PrefMainCloseListener
import unnamed.PrefMainClickListener
import com.quadevan.BuildConfig
import com.quadevan.R
import com.quadevan.account.LoginEmailActivity
import com.quadevan.account.PrefAccountActivity
import com.quadevan.lock_screen.LockScreenActivity
import com.quadevan.pref_premium.CymeLorActivity
import com.quadevan.pref_security.PrefSecurityActivity

class PrefMainActivity : BaseActivity() {

    companion object {
        /**
         * Takes no extras, so callers only need a context.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, PrefMainActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pref_main)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener(PrefMainCloseListener(this))

        // The premium screen receives prefMainKey as its user path, which it sends to analytics
        // when it first opens.
        findViewById<View>(R.id.layout_premium).setOnClickListener {
            startActivity(CymeLorActivity.createIntent(this, CymeLorActivity.prefMainKey))
        }
        findViewById<View>(R.id.layout_account).setOnClickListener { openAccountOrLogin() }
        findViewById<View>(R.id.layout_lock_screen).setOnClickListener { openLockScreenOrSecurity() }
        findViewById<View>(R.id.layout_support).setOnClickListener { startActivity(intentFactory.viewLinkIntent(BuildConfig.URL_HELP)) }
        findViewById<View>(R.id.layout_about).setOnClickListener(PrefMainClickListener(4, this))
    }

    override fun onStart() {
        super.onStart()
        updatePremiumVisibility()
    }

    override fun onPremiumStateChecked() {
        updatePremiumVisibility()
    }

    override fun isBillingListenerRequired() = true


    /**
     * Signed-in users go to the account screen with false as the second argument, and everyone
     * else goes to email login.
     */
    fun openAccountOrLogin() {
        if (backendInteractor.isSignedIn) {
            startActivity(
                    PrefAccountActivity.createIntent(this, false)
            )
        } else {
            startActivity(
                    LoginEmailActivity.createEntryIntent(this)
            )
        }
    }

    /**
     * Without a PIN there is nothing to unlock, so security settings open directly.
     */
    fun openLockScreenOrSecurity() {
        if (isPinSet()) {
            // 105: unlock request before opening security settings
            startActivityForResult(
                    LockScreenActivity.createResultIntent(this),
                    105
            )
        } else {
            openSecurity()
        }
    }

    fun openFeedback() = sendFeedback()

    fun openSecurity() {
        startActivity(
                PrefSecurityActivity.createIntent(this)
        )
    }

    /**
     * Premium users see no upgrade row: it is GONE when isPremium is true and VISIBLE otherwise,
     * and the safe call skips the update if the view isn't found.
     */
    fun updatePremiumVisibility() {
        findViewById<View>(R.id.layout_premium)?.visibility = if (isPremium) View.GONE else View.VISIBLE
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Cancelled or failed unlocks fall through without opening security, so the user stays
            // on the main settings.
            105 -> when (resultCode) {
                Activity.RESULT_OK -> {
                    // unlocked so open Security
                    openSecurity()
                }
            }
        }
    }

}
