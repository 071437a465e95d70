/*
 * Reconciles media across three id sources: the cloud ids passed in, the ids in local media
 * storage, and the ids referenced by local DB albums. It walks the union of all three, reports
 * progress for each id, and picks one action from which sources hold that id: download,
 * synchronous upload, dropping the id from albums, or deleting stray copies. An id referenced by
 * DB albums is kept or restored, and an id the albums lack is removed wherever else it exists. All
 * work runs on the calling thread and blocks on upload tasks.
 */
package app.vault

import android.net.Uri
import android.util.Log
import app.core.MediaUtils
import com.google.android.gms.tasks.Tasks
import com.google.firebase.storage.StorageMetadata
import rx.functions.Func1
import java.io.File
import java.util.ArrayList

/**
 * Sync images Action
 */
class SyncImagesAction(val manager: AlbumInteractor) : Func1<List<String>, Unit> {
    override fun call(t: List<String>): Unit {
        val cloudIds: List<String> = t
        val localIds: List<String> = manager.mediaHelper.getImageIds()
        val dbIds: MutableList<String> = ArrayList()
        // Collects the ids from every album; duplicates across albums are kept here and collapsed
        // by the set below.
        for (album in manager.dbHelper.getAlbums(true)) {
            dbIds.addAll(album.imageIds)
        }
        if (manager.loggingEnabled) {
            Log.d(
                manager.logTag,
                "cloudIds: " + java.util.Arrays.toString(
                    cloudIds.toTypedArray()
                )
            )
            Log.d(
                manager.logTag,
                "localIds: " + java.util.Arrays.toString(
                    localIds.toTypedArray()
                )
            )
            Log.d(
                manager.logTag,
                "dbIds: " + java.util.Arrays.toString(
                    dbIds.toTypedArray()
                )
            )
        }

        // Create ids ones
        val ids: MutableSet<String> = HashSet()
        // The set means each id is processed once even when several sources list it, and its
        // iteration order is unspecified.
        ids.addAll(cloudIds)
        ids.addAll(localIds)
        ids.addAll(dbIds)

        // Main Sync logic
        var i = 0
        for (id in ids) {
            ++i
            // Progress is 1-based: with 5 ids the listener gets (1,5) through (5,5), and nothing
            // is reported when the listener is null.
            manager.listener?.onSyncProgressCallback(i, ids.size)

            // Case table, with D for DB, C for cloud and L for local. D C !L downloads. D !C L
            // uploads. D !C !L drops the id from albums. !D deletes from C and L where present. D
            // C L needs nothing.
            if (dbIds.contains(id) && cloudIds.contains(id) && !localIds.contains(id)) {
                manager.backendInteractor.downloadMedia(id)
            } else if (dbIds.contains(id) && !cloudIds.contains(id) && localIds.contains(id)) {
                // Upload media to the cloud synchronously
                val repository = manager.backendInteractor
                if (repository.loggingEnabled) {
                    Log.d(repository.logTag, "Uploading media synchronously: $id")
                }
                // Videos upload two local files, the preview and then the video, while images
                // upload only their encrypted bytes.
                if (MediaUtils.checks.isVideoId(id)) {
                    val userId = repository.userId
                    // Without a user or a verified email, the upload for this id is skipped
                    // without logging.
                    if (userId != null && repository.isEmailVerified) {
                        if (repository.loggingEnabled) {
                            Log.d(repository.logTag, "Uploading video: $id ...")
                        }
                        val preview: File = repository.mediaHelper.getPreviewFile(id)
                        val file: File = repository.mediaHelper.getImageFile(id)
                        try {
                            val previewTask = repository.getPreviewFileRef(userId, id).putFile(Uri.fromFile(preview))
                            // Tasks.await blocks until the upload finishes and throws when called
                            // on the main thread, so this action has to run on a background
                            // thread.
                            Tasks.await(previewTask)
                            if (previewTask.isSuccessful) {
                                if (repository.loggingEnabled) {
                                    Log.d(repository.logTag, "Preview uploaded: $id")
                                }
                            } else {
                                // A failed preview upload is only logged, and the video upload
                                // still runs.
                                Log.e(repository.logTag, "Error uploading file", previewTask.exception)
                            }
                            val videoTask = repository.getImageFileRef(userId, id).putFile(Uri.fromFile(file))
                            Tasks.await(videoTask)
                            if (videoTask.isSuccessful) {
                                if (repository.loggingEnabled) {
                                    Log.d(repository.logTag, "Video uploaded: $id")
                                }
                            } else {
                                Log.e(repository.logTag, "Error uploading file", videoTask.exception)
                            }
                        } catch (e: Exception) {
                            // Await failures are logged, and the loop goes on to the next id.
                            Log.e(repository.logTag, "Error uploading file", e)
                        }
                    }
                } else {
                    val userId = repository.userId
                    if (userId != null && repository.isEmailVerified) {
                        if (repository.loggingEnabled) {
                            Log.d(repository.logTag, "Uploading image: $id ...")
                        }
                        val imageBytes = repository.mediaHelper.readEncryptedBytes(id)
                        // Metadata is built with no fields set.
                        val metadata = StorageMetadata.Builder().build()
                        try {
                            val imageTask = repository.getImageFileRef(userId, id).putBytes(imageBytes, metadata)
                            Tasks.await(imageTask)
                            if (imageTask.isSuccessful) {
                                if (repository.loggingEnabled) {
                                    Log.d(repository.logTag, "Image uploaded: $id")
                                }
                            } else {
                                Log.e(repository.logTag, "Error uploading file", imageTask.exception)
                            }
                        } catch (e: Exception) {
                            Log.e(repository.logTag, "Error uploading file", e)
                        }
                    }
                }
            } else if (dbIds.contains(id) && !cloudIds.contains(id) && !localIds.contains(id)) {
                if (manager.loggingEnabled) {
                    Log.d(manager.logTag, "Delete from DB image with ID = $id")
                }
                // Every album that holds the id drops it
                for (album in manager.dbHelper.getAlbums(true)) {
                    // imageId stays empty unless this album holds the id.
                    var imageId = ""
                    for (albumImageId in album.imageIds) {
                        if (albumImageId == id) {
                            imageId = id
                            break
                        }
                    }
                    // An empty imageId means the id is not in this album, so nothing is saved.
                    if (imageId.length > 0) {
                        // A copy is edited and then assigned back; remove drops only the first
                        // matching entry.
                        val newList: MutableList<String> = ArrayList<String>(album.imageIds)
                        newList.remove(imageId)
                        album.imageIds = newList
                        manager.dbHelper.saveAlbum(album)
                    }
                }
            } else if (!dbIds.contains(id)) { // Delete items from all resources
                // Reached only for ids that came from cloud or local storage, so at least one of
                // the two deletions below runs.
                if (cloudIds.contains(id)) {
                    if (manager.loggingEnabled) {
                        Log.d(manager.logTag, "Delete from cloud image with ID = $id")
                    }
                    manager.backendInteractor.deleteMedia(id)
                }
                if (localIds.contains(id)) {
                    if (manager.loggingEnabled) {
                        Log.d(manager.logTag, "Delete from local storage image with ID = $id")
                    }
                    manager.mediaHelper.deleteMedia(id)
                }
            }
        }
        return Unit
    }
}
