/*
 * Shows the vault's album grid and handles album actions and toolbar commands. onCreate injects
 * the presenter, gives it the adapter and this view, and calls loadAlbums; the presenter answers
 * through onAlbumsLoaded and onError. Creating or renaming an album, a RESULT_OK return for
 * request 740 and a local "action_sync_completed" broadcast each end in presenter.loadAlbums().
 * Shared preferences gate one-off UI: launch counting, temp-file cleanup, the intruder warning,
 * the premium screen, the hint overlays and the rate-app banner. The album popup stores the tapped
 * album in selectedAlbum until onMenuItemClick uses it and clears it.
 */
package com.quadevan.album_list

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.PopupMenu
import android.widget.RatingBar

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.quadevan.R
import com.quadevan.VaultApp
import com.quadevan.account.PrefAccountActivity
import com.quadevan.album.AlbumActivity
import com.quadevan.pref_main.PrefMainActivity
import com.quadevan.pref_premium.CymeLorActivity
import com.quadevan.trash.TrashActivity

import app.albumlist.AlbumAdapter
import app.albumlist.AlbumItemSpacingDecoration
import app.albumlist.AlbumListPresenter
import app.albumlist.AlbumListView
import app.core.BaseActivity
import app.core.MediaUtils.Companion.checks as ScreenUtils
import app.data.model.ImageAlbum
import app.vault.provider.ContextHolder
import app.albumlist.AlbumListRetryClickListener
import app.albumlist.DeleteAlbumConfirmListener
import app.albumlist.ShowAddAlbumClickListener
import app.albumlist.ToolbarMenuClickListener
import app.dialogs.IntruderWarningDialog
import app.dialogs.SignInOfferDialog

import javax.inject.Inject

class AlbumListActivity : BaseActivity(), AlbumListView, AlbumAdapter.AlbumItemListener,
        PopupMenu.OnMenuItemClickListener {

    companion object {
        fun createIntent(context: Context) = Intent(context, AlbumListActivity::class.java)
    }

    /**
     * Filled by the subcomponent injection in onCreate; reading it before that throws
     * UninitializedPropertyAccessException, so nothing may touch it earlier.
     */
    @set:Inject lateinit var presenter: AlbumListPresenter
    private var albumsRecycler: RecyclerView? = null
    /**
     * Parent for the full-screen hint overlays and the anchor for snackbars shown by onError.
     */
    var rootContainer: CoordinatorLayout? = null
    private var toolbar: Toolbar? = null
    private var emptyViewContainer: ViewGroup? = null
    private var notificationLayout: ViewGroup? = null
    private var hintAddAlbumView: View? = null
    var hintOpenAlbumView: View? = null
    /**
     * Set by onAlbumMenuClick and cleared once the delete or edit item has been handled, so a
     * later popup cannot act on an old album.
     */
    private var selectedAlbum: ImageAlbum? = null
    override val logTag = "TAGG : ${AlbumListActivity::class.java.simpleName}"
    /**
     * Registered in onCreate and unregistered in onDestroy. An optional "message" extra is shown
     * as an error, and the albums are reloaded whether or not a message is present.
     */
    private val syncReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val message = intent.getStringExtra("message")
            Log.d(logTag, "Got broadcast message: $message")
            if (message != null) onError(message)
            presenter.loadAlbums()
        }
    }

    override fun usesSecureFlag() = true
    override fun usesBillingListener() = true
    override fun requiresLock() = true

    /**
     * Refreshes the toolbar so the premium item and the title match the current isPremium value.
     */
    override fun onPremiumStateChecked() {
        updateToolbar()
    }

    fun hideRateNotification() {
        notificationLayout?.visibility = View.GONE
    }

    private fun updateToolbar() {
        // The premium menu item is hidden for premium users, and the title switches between the
        // premium title and the app name.
        toolbar?.menu?.findItem(R.id.action_premium)?.isVisible = (!isPremium)
        toolbar?.title = getString(if (isPremium) R.string.title_premium else R.string.app_name)
    }

    override fun onAlbumClick(album: ImageAlbum) {
        // Request code 740 is also used for the trash screen; onActivityResult reloads the albums
        // when either returns RESULT_OK.
        startActivityForResult(AlbumActivity.createIntent(this, album.albumId), 740)
    }


    /**
     * The tag lookup stops a second offer from stacking on the first. Because showNow adds the
     * fragment at once, the second call in onStart finds the first dialog and is skipped. showNow
     * throws IllegalStateException when the state has already been saved, and that case is only
     * logged.
     */
    private fun showSignInDialog(source: Int) {
        try {
            val dialogTag = "sign_in_dialog"
            if (supportFragmentManager.findFragmentByTag(dialogTag) == null) {
                SignInOfferDialog.create(source).showNow(supportFragmentManager, dialogTag)
            }
        } catch (ex: IllegalStateException) {
            Log.e(logTag, "Error showing sign in dialog", ex)
        }
    }

    /**
     * With a null album it creates a new one; otherwise it renames the album and pre-fills the
     * field with the current name. An empty name is ignored without any message.
     */
    fun showAlbumDialog(album: ImageAlbum? = null) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_input, null)
        val inputET = dialogView.findViewById<View>(R.id.et_dialog_input) as EditText
        if (album != null) {
            inputET.setText(album.name)
        }
        val dialogTitle = if (album == null) getString(R.string.dialog_title_add_album)
        else getString(R.string.dialog_title_edit_album)
        createAlertDialogBuilder().setCancelable(true)
                .setTitle(dialogTitle)
                .setPositiveButton(getString(R.string.btn_ok)) { _, _ ->
                    val albumName = inputET.text.toString()
                    if (albumName.isNotEmpty()) {
                        if (album == null) {
                            presenter.dataInteractor.createAlbum(albumName)
                            presenter.loadAlbums()
                        } else {
                            val albumId = album.albumId
                            val interactor = presenter.dataInteractor
                            // The album is read again from the database rather than taken from the
                            // passed instance, so the upload carries the stored fields plus the
                            // new name.
                            val updatedAlbum = interactor.dbHelper.getAlbum(albumId)
                            updatedAlbum.name = albumName
                            interactor.dbHelper.renameAlbum(albumId, albumName)
                            interactor.backendInteractor.uploadAlbum(updatedAlbum)
                            presenter.loadAlbums()
                        }
                    }
                }
                .setNegativeButton(getString(R.string.btn_cancel), NoOpClickListener)
                .setView(dialogView)
                .create()
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 740 && resultCode == Activity.RESULT_OK) {
            presenter.loadAlbums()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as VaultApp).appComponent.albumListSubcomponent(ContextHolder(this))
                .inject(this)
        setContentView(R.layout.activity_album_list)
        // savedInstanceState is null only on a fresh start, not on recreation such as rotation, so
        // the launch counter goes up and temp files are cleared once per launch. For example, a
        // stored 7 becomes 8, which the rate banner check further down reads back.
        if (savedInstanceState == null) {
            val launchNumber = prefManager.getLaunchNumber()
            prefManager.sharedPreferences.edit().putInt("launch_number", launchNumber + 1).apply()
            // File.listFiles returns null when the directory cannot be read, which is why the loop
            // is guarded.
            val cacheDirs = dataInteractor.context.cacheDir.listFiles()
            if (cacheDirs != null) {
                for (cacheFile in cacheDirs) {
                    // Only files at the top level of the cache directory whose names start with
                    // "tmp_" are deleted; everything else is kept.
                    if (cacheFile.name.startsWith("tmp_")) {
                        cacheFile.delete()
                    }
                }
            }
        }
        toolbar = findViewById(R.id.toolbar)
        toolbar?.inflateMenu(R.menu.menu_album_list)
        toolbar?.setOnMenuItemClickListener(ToolbarMenuClickListener(this))
        albumsRecycler = findViewById(R.id.rv_albums)
        val albumAdapter = AlbumAdapter(this, mediaHelper, schedulersFactory, this)
        albumsRecycler?.adapter = albumAdapter
        albumsRecycler?.layoutManager =
                GridLayoutManager(this, columnCount)
        albumsRecycler?.addItemDecoration(AlbumItemSpacingDecoration(
                resources.getDimensionPixelSize(R.dimen.album_vertical_space),
                resources.getDimensionPixelSize(R.dimen.album_horiz_space)))
        // The adapter and the view must both be given to the presenter before the loadAlbums call
        // below, which fills this adapter.
        presenter.adapter = albumAdapter
        rootContainer = findViewById(R.id.albums_container)
        emptyViewContainer = findViewById(R.id.layout_empty_view)
        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener(ShowAddAlbumClickListener(this))
        presenter.view = this
        presenter.loadAlbums()
        // Paired with the unregister in onDestroy; missing that pair would leak the receiver after
        // the activity is gone.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(syncReceiver, IntentFilter("action_sync_completed"))
        // The intruder warning is skipped while there are no intruder photos.
        if (prefManager.sharedPreferences.getBoolean("show_intruder_warning", false)
                && mediaHelper.listIntruderPhotos().isNotEmpty()) {
            // After recreation the fragment manager restores a dialog that is already showing, so
            // the tag check prevents a duplicate warning.
            val dialogTag = "intruder_warning_dialog"
            if (supportFragmentManager.findFragmentByTag(dialogTag) == null) {
                IntruderWarningDialog.create()
                        .show(supportFragmentManager, dialogTag)
            }
        }
        if (prefManager.sharedPreferences.getBoolean("show_premium_on_start", true)) {
            startActivity(CymeLorActivity
                    .createIntent(this, "first_launch"))
        }
        // The add-album hint covers the whole root container; tapping it calls
        // onAddAlbumHintClick, which swaps it for the open-album hint.
        if (prefManager.sharedPreferences.getBoolean("show_hints_albums", true)) {
            hintAddAlbumView = layoutInflater.inflate(R.layout.hint_add_album, null)
            hintAddAlbumView?.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT)
            hintAddAlbumView?.setOnClickListener {
                onAddAlbumHintClick()
            }
            rootContainer?.addView(hintAddAlbumView)
        }
        // The banner appears only while the preference is still enabled and from the eighth launch
        // onward; handleRating turns the preference off once a rating is given.
        if (prefManager.sharedPreferences.getBoolean("rate_app_notification", true)
                && prefManager.getLaunchNumber() >= 8) {
            notificationLayout = findViewById(R.id.layout_notification)
            notificationLayout?.visibility = View.VISIBLE
            val ratingBar = notificationLayout?.findViewById<RatingBar>(R.id.rating_bar)
            if (ratingBar != null) {
                val okBtn = notificationLayout?.findViewById<View>(R.id.btn_ok)
                if (okBtn != null) {
                    okBtn.setOnClickListener {
                        val rating = ratingBar.rating
                        handleRating(rating)
                    }
                    val hideBtn = notificationLayout?.findViewById<View>(R.id.btn_hide)
                    hideBtn?.setOnClickListener(AlbumListRetryClickListener(this))
                }
            }
            analytics.logRateAppShown()
        }
    }

    // Replaces the "add album" hint with the "open album" hint
    fun onAddAlbumHintClick() {
        // The preference is cleared first, so neither hint comes back on later launches even if
        // the second hint is never tapped.
        prefManager.sharedPreferences.edit().putBoolean("show_hints_albums", false).apply()
        val addHint = hintAddAlbumView
        // If the add hint has already been removed (for example by a second tap), hintRemoved is
        // false and the open-album hint is not added again.
        val hintRemoved = if (addHint != null) {
            rootContainer?.removeView(addHint)
            hintAddAlbumView = null
            true
        } else {
            false
        }
        if (hintRemoved) {
            hintOpenAlbumView = layoutInflater.inflate(R.layout.hint_open_album, null)
            hintOpenAlbumView?.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT)
            // On tablets the hint box is sized 200 by 64 through dpToPx and placed beside the
            // first thumbnail. For example, a thumbnailWidth of 300.0 and a standard padding of 16
            // px give a start margin of 316 px. Without an adapter, a fixed fallback dimension is
            // used instead.
            if (isTablet) {
                val hintContent = hintOpenAlbumView?.findViewById<ViewGroup>(R.id.hint_open_album)
                val hintWidth = ScreenUtils.dpToPx(resources, 200)
                val hintHeight = ScreenUtils.dpToPx(resources, 64)
                val params = FrameLayout.LayoutParams(hintWidth, hintHeight)
                val adapter = presenter.adapter
                val startMargin = if (adapter != null) {
                    adapter.thumbnailWidth.toInt() +
                            adapter.context.resources.getDimensionPixelSize(R.dimen.standard_padding)
                } else {
                    AlbumListPresenter.getContext(presenter).resources.getDimensionPixelSize(R.dimen.hint_fallback__start_margin)
                }
                params.setMargins(startMargin, ScreenUtils.dpToPx(resources, 64), 0, 0)
                hintContent?.layoutParams = params
            }
            // Tapping the open-album hint removes it for good; nothing adds it back in this
            // activity.
            hintOpenAlbumView?.setOnClickListener {
                rootContainer?.removeView(hintOpenAlbumView)
                hintOpenAlbumView = null
            }
            rootContainer?.addView(hintOpenAlbumView)
        }
    }

    /**
     * A rating of 0 does nothing, so the banner stays. A rating from above 0 up to below 4, such
     * as 3.5, offers a feedback dialog. A rating of 4 or more, such as 4.0, opens the store
     * listing. Both of these hide the banner and disable it permanently.
     */
    fun handleRating(rating: Float) {
        when {
            rating == 0f -> return
            rating > 0 && rating < 4 -> {
                createAlertDialogBuilder()
                        .setMessage(R.string.dialog_send_feedback_message)
                        .setCancelable(true)
                        .setPositiveButton(R.string.btn_yes) { _, _ ->
                            sendFeedback()
                        }
                        .setNegativeButton(R.string.btn_no) { _, _ -> }
                        .create().show()
                hideRateNotification()
                prefManager.disableRateAppNotification()
            }
            rating >= 4 -> {
                startActivity(intentFactory.marketIntent())
                hideRateNotification()
                prefManager.disableRateAppNotification()
                analytics.logRateAppClicked()
            }
        }
    }

    /**
     * The receiver is unregistered and the view is detached from the presenter before the base
     * class tears the activity down.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver)
        presenter.view = null
        super.onDestroy()
    }

    /**
     * Returns true when the item was handled and false for any unknown id.
     */
    fun dispatchMenuItem(menuItem: MenuItem): Boolean {
            when (menuItem.itemId) {
                R.id.action_premium -> {
                    startActivity(CymeLorActivity.createIntent(this,
                            "album_list_toolbar"))
                }
                R.id.action_settings -> {
                    startActivity(PrefMainActivity.createIntent(this))
                }
                R.id.action_trash -> startActivityForResult(TrashActivity.createIntent(this), 740)
                // Both cloud status icons act the same way: a signed-in user goes to account
                // settings, and anyone else gets the sign-in offer with source 1.
                R.id.notification_cloud_enabled, R.id.notification_cloud_disabled -> {
                    if (backendInteractor.isSignedIn) {
                        startActivity(PrefAccountActivity.createIntent(this, false))
                    } else {
                        showSignInDialog(1)
                    }
                }
                else -> return false
            }
            return true
    }

    /**
     * The 600 dp smallest-width threshold decides whether the tablet layout of the open-album hint
     * is used.
     */
    private val isTablet: Boolean
        get() = resources.configuration.smallestScreenWidthDp >= 600

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_delete_album -> {
                val albumToDelete = selectedAlbum
                if (albumToDelete != null) {
                    createAlertDialogBuilder()
                            .setTitle(R.string.dialog_delete_album_title)
                            .setMessage(getString(R.string.dialog_delete_album_mes,
                                    albumToDelete.name))
                            .setCancelable(true)
                            .setPositiveButton(R.string.btn_continue, DeleteAlbumConfirmListener(this, albumToDelete))
                            .setNegativeButton(R.string.btn_cancel) { _, _ -> }
                            .create().show()
                }
                // Clearing this here is safe because the confirm listener keeps its own reference
                // to albumToDelete.
                selectedAlbum = null
            }
            R.id.action_edit_album -> {
                showAlbumDialog(selectedAlbum)
                selectedAlbum = null
            }
            else -> return false
        }
        return true
    }

    /**
     * Exactly one of the two cloud icons is visible: the enabled icon needs the user to be signed
     * in and backup to be on.
     */
    override fun onStart() {
        toolbar?.menu?.let { menu ->
            val notificationVisible = backendInteractor.isSignedIn
                    && backendInteractor.isBackupEnabled()
            menu.findItem(R.id.notification_cloud_enabled).isVisible = notificationVisible
            menu.findItem(R.id.notification_cloud_disabled).isVisible = !notificationVisible
        }
        updateToolbar()
        // Both offers may be asked for when the user is signed out, but the tag check in
        // showSignInDialog lets only the first one show. The backup offer also requires at least
        // one image.
        if (!backendInteractor.isSignedIn) {
            if (prefManager.sharedPreferences.getBoolean("show_sign_in_backup_offer", true)
                    && mediaHelper.getImageCount() > 0) {
                showSignInDialog(1)
            }
            if (prefManager.sharedPreferences.getBoolean("show_sign_in_pin_offer", true)) {
                showSignInDialog(2)
            }
        }
        super.onStart()
    }

    override fun onAlbumsLoaded(albums: MutableList<ImageAlbum>) {
        // Only the empty-state view is toggled here.
        emptyViewContainer?.visibility = if (albums.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onError(message: String) {
        showSnackbar(rootContainer, message)
    }

    override fun usesRemoteConfig(): Boolean {
        return true
    }

    override fun onAlbumMenuClick(view: View, album: ImageAlbum) {
        val popupMenu = PopupMenu(this, view)
        menuInflater.inflate(R.menu.menu_album, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener(this)
        popupMenu.show()
        // The popup is set before this assignment, but menu clicks arrive later on the main
        // thread, so selectedAlbum is already set when onMenuItemClick runs.
        selectedAlbum = album
    }
}
