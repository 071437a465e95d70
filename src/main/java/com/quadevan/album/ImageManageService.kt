/*
 * Runs image import, export and album sync as a foreground service whose jobs are chosen by the
 * extras of each start intent. One intent can request several jobs, and each starts its own RxJava
 * chain. The notification text is taken from the last matching branch, so sync overrides export,
 * which overrides the import default. During sync the interactor calls back through syncListener,
 * which broadcasts progress locally and refreshes the same notification. Completion broadcasts a
 * message and stops the service.
 */
package com.quadevan.album

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.core.AnalyticsTracker
import app.core.SchedulersProvider
import app.album.ui.ClearMessageAction
import app.album.ui.ImportCompleteHandler
import app.album.ui.ImportErrorHandler
import app.album.ui.ImportErrorReporter
import app.album.ui.RescaleResultHandler
import app.album.ui.SaveFileAction
import app.album.ui.ShowErrorAction
import app.album.ui.SyncErrorAction
import app.album.ui.SyncSuccessAction
import app.album.ui.TempFileSaveAction
import app.vault.AlbumInteractor
import app.vault.GetAccountAction
import app.vault.GetUserAction
import app.vault.GetUserStorageAction
import app.vault.MergeAlbumsAction
import app.vault.SyncDekAction
import app.vault.SyncFinishedAction
import app.vault.SyncImagesAction
import com.quadevan.R
import com.quadevan.VaultApp
import com.quadevan.album_list.AlbumListActivity
import rx.Observable

/**
 * Binding is refused, so callers start it with the intents built by the companion factories.
 */
class ImageManageService : Service() {
    // Injected; used by the RxJava subscriptions in onStartCommand()
    lateinit var schedulersFactory: SchedulersProvider
    /**
     * Used for export and sync; its listener is replaced with syncListener whenever a sync is
     * requested.
     */
    lateinit var dataInteractor: AlbumInteractor

    lateinit var analytics: AnalyticsTracker

    /**
     * Returning null means clients cannot bind; the service only works through started intents.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        (application as VaultApp).appComponent.inject(this)
        Log.d(TAG, "Service is created")
    }

    override fun onDestroy() {
        Log.d(TAG, "Service is destroyed")
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // Import texts are the default; the export and sync branches below overwrite them.
        var title: String = getString(R.string.import_images_title)
        var body: String = getString(R.string.import_files_message)

        // Falls back to -1 when the extra is absent, as in sync intents, which carry no album id.
        val albumId = intent.getLongExtra(KEY_ALBUM_ID, -1)
        val importedUris = intent.getParcelableArrayListExtra<Uri>(KEY_IMPORT_URIS)
        if (importedUris != null) {
            // The save runs on the IO scheduler, and the completion and error handlers receive
            // results on the main thread.
            Observable.create(SaveFileAction(this, albumId, importedUris))
                .subscribeOn(schedulersFactory.ioScheduler())
                .observeOn(schedulersFactory.mainThread())
                .subscribe(ImportCompleteHandler(this, importedUris), ImportErrorHandler(this))
        }
        val importedFile = intent.getStringExtra(KEY_IMPORT_PATH)
        if (importedFile != null) {
            Observable.create(TempFileSaveAction(this, albumId, importedFile))
                .subscribeOn(schedulersFactory.ioScheduler())
                .observeOn(schedulersFactory.mainThread())
                .subscribe(RescaleResultHandler(this), ImportErrorReporter(this))
        }
        val exportedIds = intent.getStringArrayListExtra(KEY_EXPORT_IDS)
        if (exportedIds != null) {
            // No subscribeOn or observeOn is applied here, unlike the import chains.
            dataInteractor.exportImages(albumId, exportedIds)
                .subscribe(ClearMessageAction(this), ShowErrorAction(this))
            title = getString(R.string.export_images_title)
            body = getString(R.string.export_files_message)
        }

        if (intent.getBooleanExtra(KEY_SYNC_DATA, false)) {
            // Set before the chain starts so that progress and completion callbacks reach this
            // instance.
            dataInteractor.listener = syncListener

            // Steps run in order: reload auth, then account, key sync, user, album merge and
            // storage. The stream then switches to IO for image sync and the finish step, and
            // delivers the result on the main thread.
            dataInteractor.backendInteractor.reloadAuthData()
                .flatMap(GetAccountAction(dataInteractor))
                .flatMap(SyncDekAction(dataInteractor))
                .flatMap(GetUserAction(dataInteractor))
                .map(MergeAlbumsAction(dataInteractor))
                .flatMap(GetUserStorageAction(dataInteractor))
                .observeOn(dataInteractor.schedulersFactory.ioScheduler())
                .map(SyncImagesAction(dataInteractor))
                .map(SyncFinishedAction(dataInteractor))
                .subscribeOn(dataInteractor.schedulersFactory.ioScheduler())
                .observeOn(dataInteractor.schedulersFactory.mainThread())
                .subscribe(SyncSuccessAction(this), SyncErrorAction(this))

            title = getString(R.string.sync_notification_title)
            body = getString(R.string.sync_notification_message_metadata)
        }

        // Notification channels exist only from API 26. The channel must exist before the
        // notification below is posted on those versions. Creating an existing channel id again
        // only updates its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                IMAGE_MANAGE_CHANNEL,
                getString(R.string.notification_image_channel_name),
                NotificationManager.IMPORTANCE_LOW
            )
            getSystemService(NotificationManager::class.java)?.apply {
                createNotificationChannel(channel)
            }
        }

        // Called on every start with the same id, so a later request replaces the earlier
        // notification text. START_NOT_STICKY keeps the system from restarting the service after
        // it is killed.
        startForeground(NOTIFICATION_ID, buildNotification(title, body))
        return START_NOT_STICKY
    }

    /**
     * Holds the sync callbacks. Progress goes both to local broadcast receivers and to the
     * notification.
     */
    private val syncListener = object : AlbumInteractor.InteractorListener {
        override val onSyncCompletedCallback = { message: String -> broadcastSyncCompleted(message) }
        override val onSyncProgressCallback = { count: Int, limit: Int ->
            broadcastSyncProgress(count, limit)
            showSyncProgress(count, limit)
        }
    }

    /**
     * For count 3 and limit 10, the formatted message carries 3 and 10 in that order. Reusing
     * NOTIFICATION_ID replaces the foreground notification rather than adding a new one.
     */
    private fun showSyncProgress(currentProgress: Int, maxProgress: Int) {
        val message = getString(R.string.sync_notification_message_items, currentProgress, maxProgress)
        val notification = buildNotification(
            getString(R.string.sync_notification_title),
            message
        )
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(NOTIFICATION_ID, notification)
    }

    private fun buildNotification(title: String, content: String): Notification {
        val openIntent = AlbumListActivity.createIntent(this)
        // Tapping the notification opens the album list; the request code is NOTIFICATION_INTENT.
        val pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_INTENT, openIntent, 0)

        return NotificationCompat.Builder(this, IMAGE_MANAGE_CHANNEL)
            .setContentTitle(title)
            .setContentText(content)
            .setSmallIcon(R.drawable.ic_service_notification)
            .setContentIntent(pendingIntent)
            .build()
    }

    /**
     * stopSelf with no start id stops the service no matter how many start requests, import or
     * export included, have arrived.
     */
    fun broadcastSyncCompleted(message: String?) {
        val intent = Intent(ACTION_SYNC_COMPLETED).apply {
            putExtra(KEY_MESSAGE, message)
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        stopSelf()
    }

    /**
     * Receivers registered for ACTION_SYNC_UPDATED read the counts from KEY_PROGRESS_CURRENT and
     * KEY_PROGRESS_MAX.
     */
    fun broadcastSyncProgress(count: Int, limit: Int) {
        val intent = Intent(ACTION_SYNC_UPDATED).apply {
            putExtra(KEY_PROGRESS_CURRENT, count)
            putExtra(KEY_PROGRESS_MAX, limit)
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    companion object {
        val TAG = "TAGG : " + ImageManageService::class.java.simpleName
        /**
         * Shared by startForeground and showSyncProgress so that both update one notification.
         */
        const val NOTIFICATION_ID = 42
        const val NOTIFICATION_INTENT = 56
        const val KEY_SYNC_DATA = "sync_data"
        const val KEY_ALBUM_ID = "album_id"
        const val KEY_IMPORT_PATH = "importing_photo_path"
        const val KEY_IMPORT_URIS = "importing_image_uris"
        const val KEY_EXPORT_IDS = "exporting_image_ids"
        const val IMAGE_MANAGE_CHANNEL = "image_manage_channel"
        const val ACTION_SYNC_UPDATED = "action_sync_updated"
        const val ACTION_SYNC_COMPLETED = "action_sync_completed"
        const val KEY_PROGRESS_CURRENT = "progress_current"
        const val KEY_PROGRESS_MAX = "progress_max"
        const val KEY_MESSAGE = "message"

        /**
         * Sets only the sync flag, so onStartCommand reads album id -1 and skips the import and
         * export branches.
         */
        fun createSyncIntent(context: Context): Intent {
            return Intent(context, ImageManageService::class.java).apply {
                putExtra(KEY_SYNC_DATA, true)
            }
        }

        /**
         * Starts the single-file import branch, which delivers results to RescaleResultHandler.
         */
        fun createImportPhotoIntent(context: Context, albumId: Long, filePath: String): Intent {
            return Intent(context, ImageManageService::class.java).apply {
                putExtra(KEY_ALBUM_ID, albumId)
                putExtra(KEY_IMPORT_PATH, filePath)
            }
        }

        /**
         * The URI list goes in as a Parcelable list, matching the getParcelableArrayListExtra read
         * in onStartCommand.
         */
        fun createImportImagesIntent(context: Context, albumId: Long, uris: ArrayList<Uri>): Intent {
            return Intent(context, ImageManageService::class.java).apply {
                putExtra(KEY_ALBUM_ID, albumId)
                putExtra(KEY_IMPORT_URIS, uris)
            }
        }

        /**
         * Image ids travel as a String list, and their presence switches the notification to the
         * export texts.
         */
        fun createExportImagesIntent(
            context: Context,
            albumId: Long,
            imageIds: ArrayList<String>
        ): Intent {
            return Intent(context, ImageManageService::class.java).apply {
                putExtra(KEY_ALBUM_ID, albumId)
                putExtra(KEY_EXPORT_IDS, imageIds)
            }
        }
    }
}
