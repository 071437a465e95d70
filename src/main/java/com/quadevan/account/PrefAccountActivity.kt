/*
 * Shows account settings and drives image sync. It starts a sync service and listens on local
 * broadcasts for progress and completion. It reflects both in a progress panel and locks screen
 * orientation while sync runs. syncIdle stops a second sync from starting while progress is shown.
 * After re-authentication it runs a chained backend job on the io scheduler and handles the result
 * on the main thread. The receivers registered in onCreate are unregistered in onDestroy.
 */
package com.quadevan.account

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.quadevan.R
import com.quadevan.album.ImageManageService
import unnamed.PrefAccountClickListener
import unnamed.SendVerificationMapper
import app.core.BaseActivity
import app.account.ui.AccountClickListener
import app.account.ui.FinishOnSuccessAction
import app.account.ui.ReAuthenticateDialog
import app.account.ui.ShowErrorAction
import app.account.ui.VerificationEmailDialog
import app.vault.AlbumSyncFunction
import app.vault.ImageDeleteFunc
import app.vault.UnitMapper

class PrefAccountActivity : BaseActivity(), ReAuthenticateDialog.ReAuthListener {

    companion object {

        /**
         * onCreate reads enable_sync to start a sync as soon as the screen opens.
         */
        fun createIntent(context: Context, enableSync: Boolean): Intent {
            val intent = Intent(context, PrefAccountActivity::class.java)
            intent.putExtra("enable_sync", enableSync)
            return intent
        }
    }

    private var progressLayout: ViewGroup? = null
    private var indeterminateProgress: ProgressBar? = null
    private var determinateProgress: ProgressBar? = null
    private var progressMessageView: TextView? = null

    /**
     * showSyncProgress or any progress broadcast sets this to false, and onSyncCompleted sets it
     * back to true. onCreate and startSyncIfIdle check it, so a tap during sync starts nothing.
     */
    @JvmField var syncIdle = true

    private inner class ProgressReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Missing extras default to 0. For example, current 3 with max 10 sets the bar to 3 of
            // 10 and puts both numbers in the message.
            val current = intent.getIntExtra("progress_current", 0)
            val max = intent.getIntExtra("progress_max", 0)
            // A progress broadcast marks sync busy even if showSyncProgress was never called here.
            syncIdle = false
            progressLayout?.visibility = View.VISIBLE
            indeterminateProgress?.visibility = View.GONE
            determinateProgress?.visibility = View.VISIBLE
            determinateProgress?.max = max
            determinateProgress?.progress = current
            progressMessageView?.text =
                getString(R.string.sync_notification_message_items, current, max)
        }
    }

    private val updateReceiver = ProgressReceiver()

    private inner class SyncCompletedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val message = intent.getStringExtra("message")
            if (message != null) {
                showMessage(message)
            }
            // After hiding the panel, the screen re-checks verification with the dialog allowed,
            // so an unverified account is prompted once sync ends.
            onSyncCompleted()
            updateSyncStatus(true)
        }
    }

    private val completionReceiver = SyncCompletedReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pref_account)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener(PrefAccountClickListener(0, this))

        progressLayout = findViewById(R.id.layout_progress)
        progressMessageView = findViewById(R.id.tv_progress_message)
        indeterminateProgress = findViewById(R.id.progress_indeterminate)
        determinateProgress = findViewById(R.id.progress_determinate)

        findViewById<TextView>(R.id.tv_email).text = backendInteractor.email
        findViewById<View>(R.id.btn_sync).setOnClickListener(AccountClickListener(this))

        // Passing false shows only the warning text on first display, not the dialog.
        updateSyncStatus(false)

        findViewById<View>(R.id.tv_delete_account).setOnClickListener(PrefAccountClickListener(1, this))

        // Only in-process broadcasts with these exact action strings arrive here, so the sender
        // must use the same strings.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            completionReceiver,
            IntentFilter("action_sync_completed")
        )
        LocalBroadcastManager.getInstance(this).registerReceiver(
            updateReceiver,
            IntentFilter("action_sync_updated")
        )
        val enableSync = intent.getBooleanExtra("enable_sync", false)

        if (enableSync) {
            Log.d("TAGG: PrefAccActivity", "Enable sync ON START")
            if (syncIdle) {
                showSyncProgress()
                startService(ImageManageService.createSyncIntent(this))
            }
        }

    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(completionReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver)
        super.onDestroy()
    }

    fun showSyncProgress() {
        syncIdle = false
        progressLayout?.visibility = View.VISIBLE
        indeterminateProgress?.visibility = View.VISIBLE
        determinateProgress?.visibility = View.GONE
        progressMessageView?.text = getString(R.string.sync_notification_message_metadata)
        // Orientation stays locked until onSyncCompleted unlocks it.
        lockCurrentOrientation()
    }

    fun onSyncCompleted() {
        syncIdle = true
        progressLayout?.visibility = View.GONE
        unlockOrientation()
    }

    fun showMessage(message: String) {
        showSnackbar(findViewById(android.R.id.content), message)
    }

    fun startSyncIfIdle() {
        if (syncIdle) {
            showSyncProgress()
            startService(ImageManageService.createSyncIntent(this))
        }
    }

    fun onReauthRequested() {
        showReauthDialog()
    }

    fun updateSyncStatus(showDialog: Boolean) {
        val emailVerificationStatus = findViewById<TextView>(R.id.tv_sync_status)
        if (backendInteractor.isEmailVerified) {
            emailVerificationStatus.visibility = View.GONE
        } else {
            if (showDialog) {
                // show can throw IllegalStateException, for example once the activity state has
                // been saved. A toast then stands in for the dialog.
                try {
                    VerificationEmailDialog.newInstance().show(supportFragmentManager, "email_verification_dialog")
                } catch (e: IllegalStateException) {
                    showToast(getString(R.string.message_email_not_verified))
                }

            }
            emailVerificationStatus.visibility = View.VISIBLE
            emailVerificationStatus.text = getString(R.string.pref_email_unverified_warning)
        }
    }

    /**
     * The same 829 is matched in onActionCode. Any other code is ignored there.
     */
    fun showReauthDialog() {
        // 829 is the action code handed back to onActionCode after re-authentication
        ReAuthenticateDialog
            .newInstance(829)
            .show(supportFragmentManager, "re_authenticate_dialog_tag")
    }

    /**
     * A null message falls back to the generic error text.
     */
    override fun onReAuthError(message: String?) {
        if (message == null) {
            showSnackbar(findViewById(android.R.id.content), getString(R.string.error_general))
        } else {
            showSnackbar(findViewById(android.R.id.content), message)
        }
    }

    override fun onActionCode(actionCode: Int) {
        when (actionCode) {
            829 -> {
                showSyncProgress()
                // The six steps run in sequence, each flatMap starting from the previous step's
                // emission. The work runs on the io scheduler and delivers on the main thread.
                // Success goes to FinishOnSuccessAction, and an error from any step goes to
                // ShowErrorAction.
                backendInteractor.getImageIds()
                    .flatMap(ImageDeleteFunc(backendInteractor))
                    .flatMap(UnitMapper(backendInteractor))
                    .flatMap(AlbumSyncFunction(backendInteractor))
                    .flatMap(SendVerificationMapper(0, backendInteractor))
                    .flatMap(SendVerificationMapper(1, backendInteractor))
                    .flatMap(SendVerificationMapper(2, backendInteractor))
                    .subscribeOn(schedulersFactory.ioScheduler())
                    .observeOn(schedulersFactory.mainThread())
                    .subscribe(
                        FinishOnSuccessAction(this),
                        ShowErrorAction(this)
                    )
            }
        }
    }

}
