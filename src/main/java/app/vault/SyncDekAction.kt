/*
 * Reconciles the local data encryption key with the one fetched from the cloud. An empty dekBase64
 * means the cloud holds no key, so the local encoded key is uploaded through SaveAccountAction,
 * with the same user and email checks as the fetch. A cloud key that differs from the local one
 * causes every stored media item to be re-encrypted with it, after which it becomes the
 * encryptor's key; an equal key changes nothing. The last two branches do their work synchronously
 * and emit a single Unit.
 */
package app.vault

import android.util.Log
import app.data.model.DataEncryptionKey
import app.data.model.EmailNotVerifiedException
import app.core.MediaUtils
import rx.Observable
import rx.functions.Func1
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class SyncDekAction(val manager: AlbumInteractor) : Func1<DataEncryptionKey?, Observable<Unit>> {
    override fun call(t: DataEncryptionKey?): Observable<Unit> {
        // Precondition: the input must be non-null, because the cast throws on null.
        val dek = t as DataEncryptionKey
        if (manager.loggingEnabled) Log.d(manager.logTag, "Syncing DEK...")
        return if (dek.dekBase64.isEmpty()) { // Upload DEK to fire base
            val repository = manager.backendInteractor
            // The uploaded account wraps the encryptor's current local key in encoded form.
            val account = DataEncryptionKey(manager.encryptor.getEncodedDataKey())
            if (repository.loggingEnabled) Log.d(repository.logTag, "updateAccount()")
            val userId = repository.userId
            if (userId != null) {
                if (!repository.isEmailVerified) {
                    Observable.error<Unit>(EmailNotVerifiedException())
                } else {
                    Observable.create(SaveAccountAction(repository, userId, account))
                        .subscribeOn(repository.schedulersFactory.ioScheduler())
                        .observeOn(repository.schedulersFactory.mainThread())
                }
            } else {
                // No signed-in user: completes without emitting anything.
                Observable.empty<Unit>()
            }
        } else if (dek.dekBase64 != manager.encryptor.getEncodedDataKey()) {
            // Re-encrypt local media with the DEK from cloud
            val mediaHelper = manager.mediaHelper
            val ids: List<String> = mediaHelper.getImageIds()
            if (ids.isNotEmpty()) {
                // Decoded once and reused for every id.
                val newKey = mediaHelper.cipher.decodeBase64(dek.dekBase64)
                for (id in ids) {
                    if (MediaUtils.checks.isVideoId(id)) {
                        // These bytes are encrypted with the new key and overwrite the preview
                        // file.
                        val previewBytes = mediaHelper.readMedia(id, 2)
                        mediaHelper.writeBytes(
                            mediaHelper.cipher.encrypt(newKey, previewBytes),
                            FileOutputStream(mediaHelper.getPreviewFile(id))
                        )
                        // Videos are not rewritten in memory. The decrypted copy goes to a temp
                        // file, is saved again encrypted with newKey, and the temp file is then
                        // deleted; a null file leaves the video unchanged.
                        val videoFile: File? = mediaHelper.decryptToTempFile(id)
                        if (videoFile != null) {
                            mediaHelper.saveEncryptedVideo(FileInputStream(videoFile), id, newKey)
                            videoFile.delete()
                            if (mediaHelper.loggingEnabled) {
                                Log.d(mediaHelper.logTag, "Resave video with new DEK: $id")
                            }
                        }
                        // Skips the image path so a video id is never processed twice.
                        continue
                    }
                    val previewBytes = mediaHelper.readMedia(id, 2)
                    mediaHelper.writeBytes(
                        mediaHelper.cipher.encrypt(newKey, previewBytes),
                        FileOutputStream(mediaHelper.getPreviewFile(id))
                    )
                    // Images are rewritten whole in memory, the preview first and then the full
                    // file.
                    val imageBytes = mediaHelper.readMedia(id, 1)
                    mediaHelper.writeBytes(
                        mediaHelper.cipher.encrypt(newKey, imageBytes),
                        FileOutputStream(mediaHelper.getImageFile(id))
                    )
                    if (mediaHelper.loggingEnabled) {
                        Log.d(mediaHelper.logTag, "Resave image with new DEK: $id")
                    }
                }
            }

            // Save DEK from cloud to application and make this one - valid DEK
            val encryptor: DekStore = manager.encryptor
            // setDataKey and storeDataKey both receive the decoded cloud key only after every
            // media item has been rewritten with it.
            val dataKey = encryptor.decodeBase64(dek.dekBase64)
            encryptor.setDataKey(dataKey)
            encryptor.storeDataKey(dataKey)
            if (manager.loggingEnabled) Log.d(
                manager.logTag,
                "ReSaved images and set DEK from Cloud"
            )
            Observable.just(Unit)
        } else {
            // The cloud and local keys match, so nothing is re-encrypted or uploaded.
            if (manager.loggingEnabled) Log.d(manager.logTag, "DEK is the same, do nothing")
            Observable.just(Unit)
        }
    }
}
