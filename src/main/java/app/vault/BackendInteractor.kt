/*
 * Connects the vault to Firebase for the signed-in user: Auth for account lookup, verification
 * email, token refresh, reload and deletion; Firestore for album documents under
 * users/{uid}/albums and the key document under users/{uid}/metadata/account; Storage for media
 * bytes under users/{uid}/images and video previews under users/{uid}/previews. The album,
 * image-id, upload, download and delete calls read userId and isEmailVerified first and do
 * nothing, complete empty or fail when either check fails. Reads are RxJava Observables built on
 * Task listeners, uploads and deletes report to listener classes, and downloadMedia waits on its
 * tasks.
 */
package app.vault

import android.content.Context
import android.net.Uri
import android.util.Log

import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageMetadata
import com.google.firebase.storage.StorageReference
import com.quadevan.R

import app.core.MediaUtils
import app.core.SchedulersProvider
import app.data.model.EmailNotVerifiedException
import app.data.model.ImageAlbum

import rx.Observable
import rx.Subscriber

import unnamed.UploadCompleteListener

import java.io.File

class BackendInteractor(
    private val context: Context,
    internal val mediaHelper: MediaFileManager,
    val schedulersFactory: SchedulersProvider
) {

    /**
     * Gates the debug logs in this class; error logs are written regardless.
     */
    @Suppress("PrivatePropertyName")
    @JvmField
    val loggingEnabled = true

    /**
     * LOG_TAG is public so listener classes such as TokenUpdateListener can log under the same
     * tag; logTag exposes the same value as a Java field.
     */
    @Suppress("PrivatePropertyName")
    val LOG_TAG = "TAGG: BackendInteractor"

    @JvmField
    val logTag = LOG_TAG

    @Suppress("PrivatePropertyName")
    private val COLLECTION_USERS = "users"

    @Suppress("PrivatePropertyName")
    private val ALBUMS = "albums"

    /**
     * Read-only access to the album collection name for helpers outside this class.
     */
    internal val albumsCollection get() = ALBUMS

    @Suppress("PrivatePropertyName")
    private val METADATA = "metadata"

    @Suppress("PrivatePropertyName")
    private val USER_ACCOUNT = "account"

    /**
     * Default Firebase instances; auth.currentUser is read on every call below, so each result
     * follows the live sign-in state.
     */
    val auth: FirebaseAuth = FirebaseAuth.getInstance()

    internal val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
    private val storage: FirebaseStorage = FirebaseStorage.getInstance()

    /**
     * Shared with the action and listener classes, e.g. SaveAccountAction maps the key through it.
     */
    internal val dataMapper = FirestoreMapper()

    @Suppress("PrivatePropertyName")
    internal val errorMapper = ErrorMessageMapper(context)

    val email: String? get() = auth.currentUser?.email

    val userId: String? get() = auth.currentUser?.uid

    /**
     * False both when no user is signed in and when the address is unverified.
     */
    val isEmailVerified: Boolean get() = auth.currentUser?.isEmailVerified ?: false

    val isSignedIn: Boolean get() = auth.currentUser != null

    /**
     * Cloud backup runs only for a signed-in user whose email is verified.
     */
    fun isBackupEnabled(): Boolean = isEmailVerified

    val albums: Observable<List<ImageAlbum>>
        get() {
            // With no user the Observable completes without items; an unverified user gets
            // EmailNotVerifiedException instead of a query.
            val userId = this.userId ?: return Observable.empty()
            if (!isEmailVerified) {
                return Observable.error(EmailNotVerifiedException())
            }
            // Emits one list per subscription; a failed query is logged and passed to the
            // subscriber.
            return Observable.create<List<ImageAlbum>> { emitter ->
                firestore.collection(COLLECTION_USERS).document(userId).collection(ALBUMS).get()
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            val result = task.result
                            if (result != null) {
                                val albumDocuments = result.documents
                                // Each document in users/{uid}/albums becomes one ImageAlbum via
                                // FirestoreMapper; a successful task with a null result emits
                                // nothing.
                                val list = albumDocuments.mapNotNull { albumDocument ->
                                    dataMapper.toAlbum(albumDocument)
                                }
                                emitter.onNext(list)
                            }
                        } else {
                            Log.e(LOG_TAG, "[albums]:failure", task.exception)
                            emitter.onError(task.exception)
                        }
                    }
            }.subscribeOn(schedulersFactory.ioScheduler())
                .observeOn(schedulersFactory.mainThread())
        }

    /**
     * Runs the same album query as albums, with completion handled by AlbumDownloadListener, for
     * use with Observable.create.
     */
    class AlbumCallbacks(val interactor: BackendInteractor, private val userId: String) : Observable.OnSubscribe<List<ImageAlbum>> {
        override fun call(emitter: Subscriber<in List<ImageAlbum>>) {
            with(interactor) {
                firestore.collection(COLLECTION_USERS).document(userId).collection(ALBUMS).get()
                    .addOnCompleteListener(AlbumDownloadListener(this@AlbumCallbacks, emitter))
            }
        }
    }

    fun getImageIds(): Observable<List<String>> {
        val userId = this.userId ?: return Observable.empty()
        // As with albums, an unverified email fails with EmailNotVerifiedException.
        if (!isEmailVerified) return Observable.error(EmailNotVerifiedException())

        if (loggingEnabled) {
            Log.d(LOG_TAG, "Get images IDs")
        }

        return Observable.create<List<String>> { emitter ->
            val imageRef = storage.reference.child("users/$userId/images")
            imageRef.listAll().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val result = task.result

                    if (result == null) {
                        return@addOnCompleteListener
                    }

                    val ids = result.items.map { it.name }

                    emitter.onNext(ids)

                } else {
                    emitter.onError(task.exception)
                }
            }
        }.subscribeOn(schedulersFactory.ioScheduler())
            .observeOn(schedulersFactory.mainThread())
    }

    internal fun getUserRef(userId: String): DocumentReference = firestore
        .collection(COLLECTION_USERS)
        .document(userId)

    /**
     * Storage paths are keyed by the Firebase uid: images and videos share
     * users/{uid}/images/{id}, while video previews live in users/{uid}/previews/{id}.
     */
    internal fun getImageFileRef(userId: String, fileName: String): StorageReference = storage
        .reference
        .child("users/$userId/images/$fileName")

    internal fun getPreviewFileRef(userId: String, fileName: String): StorageReference = storage
        .reference
        .child("users/$userId/previews/$fileName")

    fun uploadAlbum(album: ImageAlbum) {
        val userId = this.userId ?: return
        if (!isEmailVerified) return
        // The document id is the album id as text, so uploading the same album again overwrites
        // its document through set(); ids of zero or less are never written.
        if (album.albumId <= 0L) {
            return
        }

        if (loggingEnabled) {
            Log.d(LOG_TAG, "Upload album")
        }

        val albumData = dataMapper.albumToMap(album)
        getUserRef(userId).collection(ALBUMS).document(album.albumId.toString()).set(albumData)
    }

    /**
     * Emits one Unit and completes once Firebase deletes the auth user; a failed delete, for
     * example one that needs a recent sign-in, reaches onError.
     */
    @Suppress("RedundantLambdaArrow")
    fun deleteAccount(): Observable<Unit> = Observable.create<Unit> { emitter ->
        val user = auth.currentUser
        user?.delete()?.addOnCompleteListener {
            if (it.isSuccessful) {
                emitter.onNext(Unit)
                emitter.onCompleted()
            } else {
                emitter.onError(it.exception)
            }
        }
    }

    /**
     * Same deletion as deleteAccount, with the result passed to DeleteAccountListener.
     */
    class DeleteAccountWithDataAction(val repository: BackendInteractor) : Observable.OnSubscribe<Unit> {
        override fun call(emitter: Subscriber<in Unit>) {
            val user = repository.auth.currentUser
            user?.delete()?.addOnCompleteListener(DeleteAccountListener(this, emitter))
        }
    }

    fun uploadMedia(mediaFileId: String) {
        // Ids with the vid_ prefix are videos and upload two files; images upload one.
        if (MediaUtils.checks.isVideoId(mediaFileId)) {
            val userId = this.userId ?: return
            if (!isEmailVerified) return

            if (loggingEnabled) {
                Log.d(LOG_TAG, "Uploading video: $mediaFileId ...")
            }

            // The preview goes to the previews path and the video to the images path; both putFile
            // calls start at once and finish independently, each reported to its own
            // UploadCompleteListener told apart by the first argument.
            val previewFile: File = mediaHelper.getPreviewFile(mediaFileId)

            getPreviewFileRef(userId, mediaFileId).apply {
                putFile(Uri.fromFile(previewFile)).addOnCompleteListener(
                    UploadCompleteListener(
                        0,
                        this@BackendInteractor,
                        mediaFileId
                    )
                )
            }


            val videoFile: File = mediaHelper.getMediaFile(mediaFileId)

            getImageFileRef(userId, mediaFileId).apply {
                putFile(Uri.fromFile(videoFile)).addOnCompleteListener(
                    UploadCompleteListener(
                        1,
                        this@BackendInteractor,
                        mediaFileId
                    )
                )
            }
        } else {
            val userId = this.userId ?: return
            if (!isEmailVerified) return

            if (loggingEnabled) {
                Log.d(LOG_TAG, "Uploading image: $mediaFileId ...")
            }

            // The whole image file is read into memory before putBytes; an unreadable file throws
            // here, before any upload starts.
            val image = mediaHelper.getMediaFile(mediaFileId).readBytes()
            val metadata = StorageMetadata.Builder().build()

            getImageFileRef(userId, mediaFileId).apply {
                putBytes(image, metadata).addOnCompleteListener(
                    ImageUploadListener(
                        this@BackendInteractor,
                        mediaFileId
                    )
                )
            }
        }
    }

    /**
     * Blocks the calling thread on each task with Tasks.await, so it must run off the main thread,
     * where Tasks.await throws.
     */
    fun downloadMedia(mediaFileId: String) {
        if (MediaUtils.checks.isVideoId(mediaFileId)) {
            val userId = this.userId ?: return
            if (!isEmailVerified) return

            if (loggingEnabled) {
                Log.d(LOG_TAG, "Downloading video: $mediaFileId ...")
            }

            // Videos are written straight to the local media and preview files with getFile;
            // images go through saveEncryptedImage instead.
            val videoFile: File = mediaHelper.getMediaFile(mediaFileId)
            val previewFile: File = mediaHelper.getPreviewFile(mediaFileId)

            try {
                val downloadPreviewTask = getPreviewFileRef(userId, mediaFileId).getFile(previewFile)
                // Tasks.await throws when a task fails, so a failed preview download lands in the
                // catch below and the video download is not attempted.
                Tasks.await(downloadPreviewTask)

                if (downloadPreviewTask.isSuccessful) {
                    if (loggingEnabled) {
                        Log.d(LOG_TAG, "Preview downloaded: $mediaFileId")
                    }
                } else {
                    Log.e(LOG_TAG, "Error uploading file", downloadPreviewTask.exception)
                }

                val downloadVideoTask = getImageFileRef(userId, mediaFileId).getFile(videoFile)
                Tasks.await(downloadVideoTask)

                if (downloadVideoTask.isSuccessful) {
                    if (loggingEnabled) {
                        Log.d(LOG_TAG, "Video downloaded: $mediaFileId")
                    }
                } else {
                    Log.e(LOG_TAG, "Error uploading file", downloadVideoTask.exception)
                }
            } catch (e: Exception) {
                Log.e(LOG_TAG, "Error uploading file", e)
            }
        } else {
            val userId = this.userId ?: return
            if (!isEmailVerified) return

            if (loggingEnabled) {
                Log.d(LOG_TAG, "Downloading image: $mediaFileId ...")
            }

            try {

                // Upper limit for the downloaded image size in bytes
                val downloadImageTask = getImageFileRef(userId, mediaFileId).getBytes(43_200_000L)
                // A file larger than the byte limit fails the task, so the catch below logs it and
                // nothing is saved.
                Tasks.await(downloadImageTask)

                if (downloadImageTask.isSuccessful) {
                    val data = downloadImageTask.result

                    if (data != null) {
                        // Saved under the same media id the file had in storage.
                        mediaHelper.saveEncryptedImage(mediaFileId, data)
                        if (loggingEnabled) {
                            Log.d(LOG_TAG, "Image downloaded: $mediaFileId")
                        }
                    }
                } else {
                    Log.e(LOG_TAG, "Error downloading file", downloadImageTask.exception)
                }
            } catch (e: Exception) {
                Log.e(LOG_TAG, "Error downloading file", e)
            }
        }
    }

    fun deleteMedia(mediaFileId: String) {
        val userId = this.userId ?: return
        if (!isEmailVerified) return

        if (loggingEnabled) {
            Log.d(LOG_TAG, "Deleting file: $mediaFileId ...")
        }

        // Videos also lose their preview; the two deletes run independently and
        // FileDeleteLogListener gets true for the preview and false for the main file.
        if (MediaUtils.checks.isVideoId(mediaFileId)) {
            getPreviewFileRef(userId, mediaFileId).delete().addOnCompleteListener(
                FileDeleteLogListener(
                    this,
                    mediaFileId,
                    true
                )
            )
        }

        getImageFileRef(userId, mediaFileId).delete().addOnCompleteListener(
            FileDeleteLogListener(
                this,
                mediaFileId,
                false
            )
        )
    }

    /**
     * Reports through the callback whether the address has a password or email-link sign-in; an
     * address known only through some other provider is reported as an error with the general
     * message.
     */
    fun checkAccountExists(email: String, callback: AuthCallback) {
        auth.fetchSignInMethodsForEmail(email)
            .addOnSuccessListener { result ->
                val methods = result.signInMethods
                if (loggingEnabled) {
                    Log.d(LOG_TAG, "Methods = $methods")
                }

                return@addOnSuccessListener when {
                    methods.isNullOrEmpty() -> callback.onNoAccount()
                    methods.contains(EmailAuthProvider.PROVIDER_ID) -> callback.onSignInMethodFound()
                    methods.contains("emailLink") -> callback.onSignInMethodFound()
                    else -> callback.onError(context.getString(R.string.error_general))
                }
            }
            .addOnFailureListener { e ->
                Log.e(LOG_TAG, "checkAccountExists:failure", e)
                // Network or auth failures are turned into user-facing text by ErrorMessageMapper.
                callback.onError(errorMapper.toErrorMessage(e))
            }
    }

    /**
     * The key document sits at users/{uid}/metadata/account; SaveAccountAction writes it.
     */
    internal fun getAccountRef(userId: String): DocumentReference = getUserRef(userId)
        .collection(METADATA)
        .document(USER_ACCOUNT)

    interface AuthCallback {
        fun onNoAccount()
        fun onSignInMethodFound()
        fun onError(error: String)
    }

    /**
     * Two steps run in order: for an unverified user the ID token is refreshed first through
     * IdTokenRefresher, then the user profile is reloaded; a verified user goes straight to the
     * reload. An error in the refresh ends the chain before the reload.
     */
    fun reloadAuthData(): Observable<Unit> {
        return Observable.just(Unit)
            .flatMap {
                if (!isEmailVerified) {
                    if (loggingEnabled) {
                        Log.d(LOG_TAG, "updateTokenOnBackend()")
                    }

                    return@flatMap Observable.create<Unit>(IdTokenRefresher(this))
                }

                Observable.just(Unit)

            }
            .flatMap {
                if (loggingEnabled) {
                    Log.d(LOG_TAG, "reloadAuthData()")
                }

                @Suppress("RedundantLambdaArrow")
                Observable.create<Unit> { callback ->
                    auth.currentUser?.reload()?.addOnCompleteListener {
                        if (it.isSuccessful) {
                            callback.onNext(Unit)
                            callback.onCompleted()
                        } else {
                            callback.onError(it.exception)
                        }
                    }
                }
            }
    }

    interface VerificationCallback {
        fun onSuccess()
        fun onError(message: String)
    }

    /**
     * With no signed-in user the callback gets onError and no email is sent.
     */
    fun sendVerificationEmail(callback: VerificationCallback) {
        when (val user = auth.currentUser) {
            null -> {
                callback.onError("")
            }
            else -> {
                // Sets the verification email's language to the app's current locale before
                // sending.
                auth.useAppLanguage()
                user.sendEmailVerification()
                    .addOnCompleteListener {
                        when {
                            it.isSuccessful -> callback.onSuccess()
                            else -> {
                                Log.e(LOG_TAG, "sendVerificationEmail:failure", it.exception)
                                callback.onError(errorMapper.toErrorMessage(it.exception))
                            }
                        }
                    }
            }
        }
    }
}
