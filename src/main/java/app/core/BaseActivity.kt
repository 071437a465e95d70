/*
 * Serves as the base for app screens. After super.onCreate it injects dependencies and styles the
 * system bars. It can also connect billing and fetch remote config, and it registers a local
 * receiver that finishes the activity on "close_all_activities". The lock screen is driven by one
 * shared preference flag: onStop starts a timer thread that sets the flag after the configured
 * delay, and onStart cancels that timer while the screen is interactive. Launching or returning
 * from screens clears the flag, and onResume starts LockScreenActivity whenever the flag is set.
 * Premium state lives in a companion field shared by every instance.
 */
package app.core

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.os.Bundle
import android.os.PowerManager
import android.text.Html
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.di.component.DaggerApplicationComponent
import app.vault.AlbumInteractor
import app.vault.BackendInteractor
import app.vault.BillingManager
import app.vault.MediaFileManager
import app.vault.VaultPreferences
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.quadevan.R
import com.quadevan.VaultApp
import com.quadevan.lock_screen.LockScreenActivity

open class BaseActivity : AppCompatActivity(), BillingManager.BillingReadyCallback {

    /**
     * These hooks are read in onCreate, onResume and onDestroy. By default billing, remote config
     * and the secure flag are off, and locking is on.
     */
    protected open fun usesBillingListener(): Boolean = false

    protected open fun isBillingListenerRequired(): Boolean = usesBillingListener()

    protected open fun usesRemoteConfig(): Boolean = false

    /**
     * Checked in onResume together with the stored flag; it defaults to requiresLock.
     */
    protected open fun shouldLockOnResume(): Boolean = requiresLock()

    protected open fun requiresLock(): Boolean = true

    /**
     * These are filled by the injector in onCreate; reading any of them before this class's
     * onCreate has run throws UninitializedPropertyAccessException.
     */
    lateinit var schedulersFactory: SchedulersProvider
    lateinit var dataInteractor: AlbumInteractor
    lateinit var mediaHelper: MediaFileManager
    lateinit var intentFactory: IntentFactory
    lateinit var appUtil: AppUtil
    lateinit var prefManager: VaultPreferences
    lateinit var backendInteractor: BackendInteractor
    lateinit var billingHelper: BillingManager
    lateinit var analytics: AnalyticsTracker

    /**
     * Set by fetchPromoCode from remote config, and null until a fetch succeeds.
     */
    var promoCode: String? = null

    var debugLogging = false

    open val logTag: String = "TAGGG : ${BaseActivity::class.java.simpleName}"

    /**
     * The billing connection in onCreate follows isBillingListenerRequired, while the teardown in
     * onDestroy follows this property; the two are separate overrides.
     */
    protected open val usesBilling: Boolean
        get() = false

    private val closeReceiver = CloseReceiver()

    // orientation saved with the instance state; a change means the activity was recreated by a rotation
    private var screenOrientation = 0

    /**
     * Holds the thread that sleeps out the lock delay. A new one replaces it on every stop, and it
     * is interrupted on start or destroy.
     */
    private var lockTimerThread: Thread? = null

    /**
     * A PIN counts as set whenever any pin_hash string is stored; this check gates the lock timer
     * in onStart and onStop.
     */
    protected fun isPinSet(): Boolean =
        prefManager.prefs.getString("pin_hash", null) != null

    protected open fun usesSecureFlag(): Boolean = false

    /**
     * Picks the column-count integer resource by orientation; any orientation other than portrait
     * or landscape falls back to the portrait value.
     */
    val columnCount: Int
        get() = when (orientation) {
            ORIENTATION_PORTRAIT -> resources.getInteger(R.integer.items_columns_amount_portrait)
            ORIENTATION_LANDSCAPE -> resources.getInteger(R.integer.items_columns_amount_landscape)
            else -> resources.getInteger(R.integer.items_columns_amount_portrait)
        }

    val orientation: Int
        get() = resources.configuration.orientation

    val alertDialogBuilder: AlertDialog.Builder
        get() = AlertDialog.Builder(this, R.style.DefaultAlertDialogStyle)

    fun createAlertDialogBuilder(): AlertDialog.Builder = alertDialogBuilder

    protected val isLandscape: Boolean
        get() = orientation == ORIENTATION_LANDSCAPE

    val isPremium: Boolean
        get() = premiumActive

    /**
     * Resolves colorAccent from the styled attributes and recycles the TypedArray before
     * returning; getColor yields 0 when the attribute has no value.
     */
    protected val accentColor: Int
        get() {
            val accentColorAttr = intArrayOf(R.attr.colorAccent)
            val typedValue = TypedValue()
            val typedArray = obtainStyledAttributes(typedValue.data, accentColorAttr)
            val accentColor = typedArray.getColor(0, 0)
            typedArray.recycle()
            return accentColor
        }

    /**
     * Registered for the local "close_all_activities" action, so one broadcast finishes every
     * BaseActivity that is still registered.
     */
    private inner class CloseReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            this@BaseActivity.finish()
        }
    }

    open fun onPremiumStateChecked() {}

    open fun onPromoCodeLoaded() {}

    fun sendFeedback() {
        try {
            startActivity(intentFactory.feedbackIntent())
        } catch (e: ActivityNotFoundException) {
            showToast(getString(R.string.error_no_email_client))
        }
    }

    /**
     * Called by ConfigFetchListener after a successful fetch. It stores the code in prefs (apply
     * writes asynchronously) before notifying subclasses through onPromoCodeLoaded.
     */
    fun fetchPromoCode() {
        promoCode = FirebaseRemoteConfig.getInstance().getString("annual_promo_code")
        prefManager.prefs
                .edit()
                .putString("annual_promo_code", promoCode)
                .apply()
        onPromoCodeLoaded()
    }

    fun unlockOrientation() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    /**
     * Portrait stays portrait, and any other current orientation is locked to landscape.
     */
    fun lockCurrentOrientation() {
        requestedOrientation = if (resources.configuration.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        else
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    fun setPremium(premium: Boolean) {
        premiumActive = premium
    }

    fun setShouldShowLockScreen(shouldShow: Boolean) {
        prefManager.prefs.edit().putBoolean("should_show_lock_screen", shouldShow).apply()
    }

    /**
     * Billing callback: copies the subscription state into the shared premiumActive. When there is
     * no subscription, it also turns off the PIN timeout and intruder photos, and then notifies
     * subclasses.
     */
    override fun onConnected() {
        if (debugLogging) Log.d(logTag, "onBillingReady()")
        premiumActive = billingHelper.isSubscribed
        if (!premiumActive) {
            prefManager.setPinTimeout(0) // reset timeout
            prefManager.setIntruderPhotoEnabled(false)
        }
        onPremiumStateChecked()
    }

    protected fun hasPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Finishing counts as in-app navigation, so the flag is cleared after the base finish.
     */
    override fun finish() {
        super.finish()
        setShouldShowLockScreen(false)
    }

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Returning from any launched screen, the lock screen included, clears the flag, so the next
     * onResume does not lock again.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        setShouldShowLockScreen(false)
    }

    @SuppressLint("ObsoleteSdkInt")
    public override fun onCreate(savedInstanceState: Bundle?) {
        // Dependencies are injected right after this call, so every lateinit field is usable only
        // from this point on, including in subclasses after their own super.onCreate.
        super.onCreate(savedInstanceState)
        if (usesSecureFlag()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        ((application as VaultApp).appComponent as DaggerApplicationComponent).baseActivityInjector.injectMembers(this)

        // Where supported, the status bar gets a white background with light-bar styling. The
        // navigation bar change is nested inside, so it applies only alongside the status bar
        // change, and it rewrites systemUiVisibility with both flags.
        if (AppUtil.isLightStatusBarSupported()) {
            window.statusBarColor = resources.getColor(R.color.white)
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

            if (AppUtil.isLightNavigationBarSupported()) {
                window.navigationBarColor = resources.getColor(R.color.white)
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
        }

        // Connects billing with this activity as the BillingReadyCallback; onConnected runs once
        // billing is ready.
        if (isBillingListenerRequired()) {
            billingHelper.connect(this)
        }

        // init broadcast receiver to close this activity as well
        val filter = IntentFilter()
        filter.addAction("close_all_activities")
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, filter)

        // With no saved state this is 0, which never equals portrait or landscape, so a fresh
        // launch also clears the flag; only a recreation in the same orientation sets it to true.
        screenOrientation = savedInstanceState?.getInt("screen_orientation", 0) ?: 0

        // no lock screen when the activity was recreated by a rotation
        setShouldShowLockScreen(screenOrientation == orientation)
        // Remembered for onSaveInstanceState, so the next recreation can compare against it.
        screenOrientation = orientation

        if (usesRemoteConfig()) {
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            // A minimum of 43200 seconds, or 12 hours, is kept between remote fetches; the fetch
            // result goes to ConfigFetchListener, which then loads the promo code.
            val configSettings = FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(43200L)
                    .build()

            remoteConfig.setConfigSettingsAsync(configSettings)
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)

            remoteConfig.fetchAndActivate()
                    .addOnCompleteListener(ConfigFetchListener(this))

            if (debugLogging) {
                Log.d(logTag, "Cache expiration = ${43200L} seconds")
            }
        }
    }

    override fun onDestroy() {
        // Interrupting the timer stops it from setting the flag after this activity is gone.
        lockTimerThread?.interrupt()
        lockTimerThread = null

        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver)
        // Teardown runs only when usesBilling is true; the connection is ended and the client
        // reference cleared only if the client is ready.
        if (usesBilling) {
            if (billingHelper.isReady) {
                billingHelper.billingClient?.endConnection()
                billingHelper.billingClient = null
            }
            if (billingHelper.loggingEnabled) {
                Log.d(billingHelper.logTag, "Billing is disconnected")
            }
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Both the subclass hook and the stored flag must allow the lock; the flag is set by the
        // timer or by a recreation in the same orientation.
        if (shouldLockOnResume() && prefManager.prefs.getBoolean("should_show_lock_screen", false)) {
            val lockIntent = LockScreenActivity.createClearTaskIntent(this)
            // Going through the overridden startActivityForResult clears the flag right after
            // launch, so the lock screen is shown once each time the flag is set.
            startActivityForResult(lockIntent, 901)
            overridePendingTransition(0, 0)
        }
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("screen_orientation", screenOrientation)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Coming back while the screen is interactive cancels a pending timer; while the screen is
        // off, the timer keeps running.
        if (isPinSet()) {
            val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
            if (pm.isInteractive) {
                lockTimerThread?.interrupt()
                lockTimerThread = null
            }
        }
        // Registered on every start, whatever the billing hooks return.
        billingHelper.setStateListener(this)
    }

    override fun onStop() {
        if (isPinSet()) {
            // Each stop starts a new timer, in place of one still running; coming back through
            // onStart before it ends cancels it.
            lockTimerThread?.interrupt()
            lockTimerThread = Thread(LockTimeoutRunnable(this))
            lockTimerThread!!.start()
        }
        super.onStop()
    }

    /**
     * Launching any screen from here clears the flag, so moving between the app's own screens does
     * not trigger the lock.
     */
    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        setShouldShowLockScreen(false)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        setShouldShowLockScreen(false)
    }

    /**
     * A null view shows nothing. The message is embedded in HTML to colour it white, so any markup
     * inside it is parsed too.
     */
    fun showSnackbar(view: View?, message: String) {
        if (view != null)
            Snackbar
                .make(view, Html.fromHtml("<font color=\"#ffffff\">$message</font>"), Snackbar.LENGTH_SHORT)
                .show()
    }

    companion object {
        /**
         * Process-wide: shared by every activity, written by onConnected and setPremium, and read
         * through isPremium.
         */
        var premiumActive = false
    }
}
