/*
 * Hosts the premium purchase screen by adding PremiumFragment and registering itself as the
 * billing helper's listener for its lifetime, then turns purchase results into premium state. The
 * caller's entry point travels as the user_path extra, and getUserPath reads it back for
 * analytics. The purchased and already-owned callbacks both set premium and schedule
 * PurchaseCompleteTask after 100 ms.
 */
package com.quadevan.pref_premium

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import app.core.BaseActivity
import app.vault.BillingManager
import app.cymelor.PremiumFragment
import app.cymelor.PurchaseCompleteTask
import com.quadevan.R

class CymeLorActivity : BaseActivity(), BillingManager.BillingEventListener {

    override val logTag = "TAGGG : ${CymeLorActivity::class.java.simpleName}"
    var logEnabled = false

    /**
     * The key constants other than userPathKey are user-path values that callers pass to
     * createIntent, and only userPathKey is used as an extra name.
     */
    companion object launcher {
        val albumListToolbarKey = "album_list_toolbar"
        val firstLaunchKey = "first_launch"
        val imageLimitExceededKey = "image_limit_exceeded"
        val prefIntruderPhotoKey = "pref_intruder_photo"
        val prefMainKey = "pref_main"
        val prefPinTimeoutKey = "pref_pin_timeout"
        val userPathKey = "user_path"

        fun createIntent(context: Context, path: String): Intent {
            val intent = Intent(context, CymeLorActivity::class.java)
            intent.putExtra(userPathKey, path)
            return intent
        }
    }

    override fun isBillingListenerRequired() = true

    override fun usesRemoteConfig() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pref_premium)

        billingHelper.listener = this

        // Skipped when restoring state, so recreation neither adds a second fragment nor logs the
        // screen open again or rewrites the flag.
        if (savedInstanceState == null) {
            val fragment = PremiumFragment.newInstance()
            supportFragmentManager.beginTransaction().apply {
                add(R.id.content_frame, fragment)
                commit()
            }
            // reset show premium on start flag
            prefManager.prefs.edit().putBoolean("show_premium_on_start", false).apply()
            analytics.logPremiumScreenOpen(getUserPath())
        }
    }

    override fun onDestroy() {
        // Cleared before destruction so the billing helper stops calling back into this instance.
        billingHelper.listener = null
        super.onDestroy()
    }

    override fun onPurchased(sku: String) {
        if (logEnabled) Log.d(logTag, "onSubscriptionPurchased()")
        setPremium(true)
        // The no-argument Handler posts to the looper of the calling thread.
        Handler().postDelayed(PurchaseCompleteTask(this), 100L)
        analytics.logSubPurchaseComplete(sku, getUserPath(), backendInteractor.isSignedIn)
    }

    override fun onItemAlreadyOwned() {
        if (logEnabled) Log.d(logTag, "onSubscriptionAlreadyOwned()")
        setPremium(true)
        // Unlike onPurchased, restoring an owned item logs no purchase analytics.
        Handler().postDelayed(PurchaseCompleteTask(this), 100L)
    }

    // shows the billing error message
    override fun onError(message: String) {
        showToast(message)
    }

    /**
     * Falls back to "Unknown" when the activity was started without the extra.
     */
    fun getUserPath() = intent.getStringExtra(userPathKey) ?: "Unknown"
}
