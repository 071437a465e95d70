/*
 * Coordinates album and media operations across the local album table, encrypted media files, the
 * backend, billing state and analytics. Most operations follow the same order: change files, then
 * the database, then push the updated album with uploadAlbum, then log an analytics event. The
 * Observable-returning methods wrap that work in Observable.create, run it on the IO scheduler and
 * deliver the single Unit or the error on the main thread. Any RuntimeException there, including
 * the IllegalStateException thrown for a missing album, ends as onError. Album 1 is the default
 * album, named trash when ensureTrashAlbum creates it.
 */
package app.vault

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import android.webkit.MimeTypeMap
import app.core.AnalyticsTracker
import app.core.SchedulersProvider
import app.core.MediaUtils
import app.data.model.ImageAlbum
import com.quadevan.R
import rx.Observable
import java.io.FileInputStream

class AlbumInteractor(val context: Context,
                      val dbHelper: AlbumDbHelper,
                      val encryptor: DekStore,
                      val prefManager: VaultPreferences,
                      val mediaHelper: MediaFileManager,
                      val backendInteractor: BackendInteractor,
                      val schedulersFactory: SchedulersProvider,
                      val billingHelper: BillingManager,
                      val analytics: AnalyticsTracker) {

    val tag = "TAGG : ${AlbumInteractor::class.java.simpleName}"
    val logTag get() = tag

    interface InteractorListener {
        val onSyncCompletedCallback: (String) -> Unit
        val onSyncProgressCallback: (Int, Int) -> Unit
    }

    var listener: InteractorListener? = null
    var loggingEnabled: Boolean = false

    /**
     * Reads the row on every access and throws IllegalStateException if the default album does not
     * exist yet.
     */
    val defaultAlbum: ImageAlbum
        get() = this.dbHelper.getDefaultAlbum()

    /**
     * Call before using the default album: getDefaultAlbum throws when row 1 is missing, and that
     * exception is the signal to create it with id 1; once it exists, further calls change
     * nothing.
     */
    fun ensureTrashAlbum() {
        try {
            dbHelper.getDefaultAlbum()
        } catch (e: IllegalStateException) {
            dbHelper.createAlbum("trash", DEFAULT_ALBUM_ID)
            if (loggingEnabled) {
                Log.d(tag, "Created trash")
            }
        }
    }

    /**
     * Imports media from the given [imageUris] into the album.
     * @param albumId parent album id in internal sqlite db
     * @return warning messages for videos and for rescaled images, null where none occurred
     */
    fun importMedia(albumId: Long, imageUris: List<Uri>): Array<String?> {
        // Slot 0 holds the latest video warning (not subscribed or oversized) and slot 1 the
        // rescale warning; a slot stays null when nothing happened, and later items overwrite
        // earlier messages in the same slot.
        val warnings = kotlin.arrayOfNulls<String>(2)
        val newImageIds = mutableListOf<String>()

        for (i in imageUris.indices) {
            val uri = imageUris[i]

            val contentResolver = context.contentResolver
            val type = contentResolver.getType(uri)
            val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type)
            // Only an mp4 extension derived from the MIME type counts as video; every other type,
            // including an unknown one, goes down the image path.
            val isVideo = extension == "mp4"
            // The loop index is added to the millisecond time so ids in one batch differ: at time
            // 1000, items 0 and 2 get img_1000 and img_1002.
            val newFileName = createMediaFileId(i, isVideo)
            val stream = context.contentResolver.openInputStream(uri) as FileInputStream

            if (isVideo) {
                if (!billingHelper.isSubscribed) {
                    warnings[0] = context.getString(R.string.message_video_unsupported)

                    //log
                    analytics.logPremiumVideoDisplayed()
                    if (loggingEnabled) {
                        Log.d(tag, "User is not premium, video is not supported")
                    }

                    stream.close()
                    // Skipped items are neither uploaded nor added to the album.
                    continue
                }

                // available() gives the bytes readable without blocking, used here as the file
                // size; the limit is 100,000,000 bytes.
                val sizeBytes = stream.available()
                //100mb
                val maxSupportedFileSize = 100 * 1000 * 1000

                if (sizeBytes > maxSupportedFileSize) {
                    warnings[0] = context.getString(R.string.message_video_oversize, 100)

                    //log
                    if (loggingEnabled) {
                        Log.d(tag, "Video file is oversized: $sizeBytes bytes")
                    }
                    analytics.logVideoFileOversize()
                    stream.close()
                    continue
                }

                mediaHelper.saveEncryptedVideo(stream, newFileName)

                val mediaMetadataRetriever = MediaMetadataRetriever()
                mediaMetadataRetriever.setDataSource(
                    context,
                    uri
                )

                //first frame, scaled, is stored as the video's screenshot
                val bitmap = mediaMetadataRetriever.getFrameAtTime(0)
                mediaMetadataRetriever.release()
                // The first frame becomes the preview stored under the preview file derived from
                // the video's id; bitmap!! throws NullPointerException if no frame could be read.
                mediaHelper.saveEncryptedBitmap(mediaHelper.scaleBitmap(bitmap!!, 550.0f), mediaHelper.getPreviewFile(newFileName))
                if (mediaHelper.loggingEnabled) {
                    Log.d(mediaHelper.logTag, "Saved screenshot for: $newFileName")
                }

            } else {
                // Rotation 0 is passed; the returned flag tells whether the image was rescaled.
                val isRescaled = mediaHelper.importImage(stream, newFileName, 0f)

                if (isRescaled) {
                    warnings[1] = context.getString(R.string.message_images_rescaled, 6000)
                }
            }

            //update backend
            this.backendInteractor.uploadMedia(newFileName)

            //cache for db update
            newImageIds.add(newFileName)
        }

        // All imported ids are prepended in one write, in import order, after each file was
        // already uploaded inside the loop.
        dbHelper.addImages(albumId, newImageIds)

        //update backend
        this.backendInteractor.uploadAlbum(dbHelper.getAlbum(albumId))

        return warnings
    }

    /**
     * Adds to the target before removing from the source, so a failure between the two leaves the
     * ids in both albums rather than in neither; both albums are uploaded afterwards.
     */
    fun moveImagesBetweenAlbums(fromAlbumId: Long, toAlbumId: Long, mediaFilesIds: List<String>): Observable<Unit> {
        return Observable.create<Unit> { emitter ->
            try {
                dbHelper.addImages(toAlbumId, mediaFilesIds)
                dbHelper.removeImages(fromAlbumId, mediaFilesIds)

                //update backend
                backendInteractor.uploadAlbum(dbHelper.getAlbum(fromAlbumId))
                backendInteractor.uploadAlbum(dbHelper.getAlbum(toAlbumId))

                //log
                analytics.logItemsMoved()

                emitter.onNext(Unit)
                emitter.onCompleted()
            } catch (e: RuntimeException) {
                Log.e(tag, "Error deleting album", e)
                emitter.onError(e)
            }
        }.subscribeOn(schedulersFactory.ioScheduler())
            .observeOn(schedulersFactory.mainThread())
    }

    /**
     * Moves the given ids out of albumId into the default album, adding first and removing second,
     * then uploads both albums.
     */
    fun moveImagesToAlbum(albumId: Long, imageIds: List<String>): Observable<Unit> {
        return Observable.create<Unit> { emitter ->
            try {
                dbHelper.addImagesToDefault(imageIds)
                dbHelper.removeImages(albumId, imageIds)

                //update backend
                backendInteractor.uploadAlbum(dbHelper.getAlbum(albumId))
                backendInteractor.uploadAlbum(dbHelper.getDefaultAlbum())

                emitter.onNext(Unit)
                emitter.onCompleted()
            } catch (e: RuntimeException) {
                Log.e(tag, "Error deleting album", e)
                emitter.onError(e)
            }
        }.subscribeOn(schedulersFactory.ioScheduler())
            .observeOn(schedulersFactory.mainThread())
    }

    /**
     * Images are added to the default album before the row is deleted, so they stay reachable. The
     * backend document is removed only when a user is signed in, the email is verified and the id
     * is positive; the result of that delete call is not waited for.
     */
    fun deleteAlbum(albumId: Long): Observable<Unit> {
        return Observable.create<Unit> { emitter ->
            try {
                //get current album
                val currentAlbum = dbHelper.getAlbum(albumId)

                //move its images to deafult album
                dbHelper.addImagesToDefault(currentAlbum.imageIds)

                //delete album from db
                dbHelper.deleteAlbum(albumId)

                //update backend with moved images
                backendInteractor.uploadAlbum(dbHelper.getDefaultAlbum())

                //delete album from backend db
                val userId = backendInteractor.userId

                if (userId != null && backendInteractor.isEmailVerified && albumId > 0) {
                    if (backendInteractor.loggingEnabled) {
                        Log.d(backendInteractor.logTag, "Delete album")
                    }

                    val albumsCollection = backendInteractor
                        .getUserRef(userId)
                        .collection(backendInteractor.albumsCollection)

                    albumsCollection.document(albumId.toString()).delete()
                }

                //analytics
                analytics.logAlbumDeleted()

                emitter.onNext(Unit)
                emitter.onCompleted()
            } catch (e: RuntimeException) {
                Log.e(tag, "Error deleting album", e)
                emitter.onError(e)
            }
        }.subscribeOn(schedulersFactory.ioScheduler())
            .observeOn(schedulersFactory.mainThread())
    }

    /**
     * The album is read when this method is called, on the caller's thread, because
     * Observable.just takes a ready value; a missing album therefore throws here instead of
     * reaching onError, and only the emission moves to the schedulers.
     */
    fun observeAlbum(albumId: Long): Observable<ImageAlbum> {
        return Observable.just(dbHelper.getAlbum(albumId))
            .subscribeOn(schedulersFactory.ioScheduler())
            .observeOn(schedulersFactory.mainThread())
    }

    /**
     * Same eager read as observeAlbum; the default album is excluded.
     */
    fun observeAlbums(): Observable<MutableList<ImageAlbum>> {
        return Observable.just(dbHelper.getAlbums(false))
            .subscribeOn(schedulersFactory.ioScheduler())
            .observeOn(schedulersFactory.mainThread())
    }

    /**
     * Runs synchronously on the calling thread; the new album's id comes from the current time.
     */
    fun createAlbum(name: String) {
        val createdAlbum = dbHelper.createAlbum(name)

        this.backendInteractor.uploadAlbum(createdAlbum)

        analytics.logAlbumAdded()
    }

    /**
     * Imports one image from a file path using its EXIF rotation, adds it to the album, uploads
     * the file and the album, and returns importImage's flag unchanged.
     */
    fun importImageFile(albumId: Long, srcPath: String): Boolean {
        //create name
        val newFileName = createMediaFileId(0, false)

        val stream = FileInputStream(srcPath)
        val rotation = mediaHelper.getExifRotation(srcPath)
        val imported = mediaHelper.importImage(stream, newFileName, rotation)

        dbHelper.addImages(albumId, listOf(newFileName))

        //update backend
        this.backendInteractor.uploadMedia(newFileName)

        backendInteractor.uploadAlbum(dbHelper.getAlbum(albumId))

        return imported
    }

    /**
     * Each item is exported under a prefix, the current milliseconds and its index, then deleted
     * locally and on the backend; the album row is updated only after the loop, in one
     * removeImages call.
     */
    fun exportImages(albumId: Long, mediaFileIds: List<String>): Observable<Unit> {
        return Observable.create<Unit> { emitter ->
            try {
                for ((index, mediaFileId) in mediaFileIds.withIndex()) {
                    val exported = if (MediaUtils.checks.isVideoId(mediaFileId)) {
                        val exportName = "vid_" + System.currentTimeMillis() + "_" + index
                        mediaHelper.exportVideo(mediaFileId, exportName)
                    } else {
                        val exportName = "img_" + System.currentTimeMillis() + "_" + index
                        mediaHelper.exportImage(mediaFileId, exportName)
                    }
                    // A failed export keeps this item and the ones after it in the vault.
                    if (!exported) throw IllegalStateException("Can not export $mediaFileId")

                    mediaHelper.deleteMedia(mediaFileId)

                    //delete from backend
                    backendInteractor.deleteMedia(mediaFileId)
                }

                //remove exported items from album
                dbHelper.removeImages(albumId, mediaFileIds)

                //update backend
                backendInteractor.uploadAlbum(dbHelper.getAlbum(albumId))

                //log
                analytics.logItemsExported()

                emitter.onNext(Unit)
                emitter.onCompleted()
            } catch (e: RuntimeException) {
                Log.e(tag, "Error exporting data", e)
                emitter.onError(e)
            }
        }.subscribeOn(schedulersFactory.ioScheduler())
            .observeOn(schedulersFactory.mainThread())
    }

    /**
     * Permanently deletes items from the default album: the album row is updated and uploaded
     * first, then each file is deleted locally and on the backend.
     */
    fun deleteImages(imageIds: List<String>): Observable<Unit> {
        return Observable.create<Unit> { emitter ->
            try {
                dbHelper.removeImages(DEFAULT_ALBUM_ID, imageIds)

                //update backend
                backendInteractor.uploadAlbum(dbHelper.getDefaultAlbum())

                imageIds.forEach { imageId ->
                    mediaHelper.deleteMedia(imageId)

                    //delete from backend
                    backendInteractor.deleteMedia(imageId)
                }

                //log
                analytics.logItemsDeletedFromTrash(imageIds.size)

                emitter.onNext(Unit)
                emitter.onCompleted()
            } catch (e: RuntimeException) {
                Log.e(tag, "Error deleting album", e)
                emitter.onError(e)
            }
        }.subscribeOn(schedulersFactory.ioScheduler())
            .observeOn(schedulersFactory.mainThread())
    }

    fun encryptPin(pin: String): String? {
        return this.encryptor.hashPin(pin)
    }

    /**
     * Linear scan returning the first album whose id matches; an empty list or no match gives
     * null.
     */
    fun findAlbumById(albums: List<ImageAlbum>, id: Long): ImageAlbum? {
        val iterator = albums.iterator()

        var album: ImageAlbum
        do {
            if (!iterator.hasNext()) {
                return null
            }

            album = iterator.next()
        } while (album.albumId != id)

        return album
    }

    fun clearListener() {
        this.listener = null
    }

    /**
     * Example: video, index 1, at time 1000 gives "vid_1001".
     */
    fun createMediaFileId(index: Int, isVideo: Boolean): String {
        return ((if (isVideo) "vid_" else "img_") + ((System.currentTimeMillis() + index).toString()))
    }

    companion object {
        /**
         * Same value as AlbumDbHelper.DEFAULT_ALBUM_ID; ensureTrashAlbum creates the default album
         * under this id.
         */
        internal const val DEFAULT_ALBUM_ID = 1L
    }
}
