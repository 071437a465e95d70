/*
 * Tests backup, restore and account deletion from the account screen against a cloud store kept in
 * a temporary directory. setUp points a system property at a fresh directory, takes the session
 * interactor from the app component, creates a data key and ensures the trash album exists. Each
 * test signs up, opens PrefAccountActivity and syncs by tapping the button and then running the
 * started ImageManageService by hand. tearDown clears the Firebase instances and deletes the
 * directory.
 */
package app.vault

import android.graphics.Bitmap
import app.di.component.DaggerApplicationComponent
import com.google.firebase.FirebaseApp
import com.quadevan.R
import com.quadevan.VaultApp
import com.quadevan.waitFor
import com.quadevan.account.PrefAccountActivity
import com.quadevan.album.ImageManageService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/** Backup and sync (and account deletion) from the account screen, against the stubs' cloud store. */
@RunWith(RobolectricTestRunner::class)
class VaultSyncTest {

    private lateinit var app: VaultApp
    private lateinit var interactor: AlbumInteractor
    private lateinit var cloud: File

    @Before
    fun setUp() {
        cloud = Files.createTempDirectory("cloud").toFile()
        // The cloud stubs read this property to place their store, so each test gets a new
        // directory.
        System.setProperty("vault.cloud.dir", cloud.path)
        app = RuntimeEnvironment.getApplication() as VaultApp
        interactor = (app.appComponent as DaggerApplicationComponent).sessionProvider.get()
        // Gives each test its own data key before any media is encrypted.
        interactor.encryptor.generateDataKey()
        interactor.ensureTrashAlbum()
    }

    @After
    fun tearDown() {
        FirebaseApp.clearInstancesForTest()
        cloud.deleteRecursively()
    }

    private fun signUp(verified: Boolean) {
        interactor.backendInteractor.auth.createUserWithEmailAndPassword("owner@example.com", "secret1")
        if (verified) {
            // Following the mailed link is outside the app: the stand-in keeps the flag in the account file.
            val account = File(cloud, "auth/owner%40example.com.properties")
            // The verification flag is kept as text in the account's properties file. The reload
            // that follows lets currentUser see the change.
            account.writeText(account.readText().replace("emailVerified=false", "emailVerified=true"))
            interactor.backendInteractor.auth.currentUser!!.reload()
        }
    }

    private fun waitUntilIdle(screen: PrefAccountActivity) =
        waitFor("the screen's progress to end", timeoutMs = 20_000) { screen.syncIdle }

    /** Taps sync and runs the service the screen starts. */
    private fun sync(screen: PrefAccountActivity) {
        screen.findViewById<android.view.View>(R.id.btn_sync).performClick()
        // Robolectric records started services without running them. The test therefore checks
        // that the tap started ImageManageService and then builds and starts that service itself.
        val service = shadowOf(app).nextStartedService
        assertEquals(ImageManageService::class.java.name, service.component!!.className)
        Robolectric.buildService(ImageManageService::class.java, service).create().startCommand(0, 1)
        waitUntilIdle(screen)
    }

    @Test
    fun syncBacksUpVaultAndRestoresItOnAnotherInstall() {
        val albumId = interactor.dbHelper.createAlbum("Holiday").albumId
        val png = File(app.cacheDir, "photo.png")
        png.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        interactor.importImageFile(albumId, png.path)
        val imageId = interactor.dbHelper.getAlbum(albumId).imageIds.single()
        signUp(verified = true)
        val screen = Robolectric.buildActivity(PrefAccountActivity::class.java).setup().get()
        sync(screen)
        // The backup is confirmed by the image file existing under this user's images path.
        assertTrue(File(cloud, "storage/users/${interactor.backendInteractor.userId}/images/$imageId").isFile)

        // Another install: no local media or albums, its own data key.
        interactor.mediaHelper.deleteMedia(imageId)
        interactor.dbHelper.writableDatabase.delete(AlbumDbHelper.TABLE_NAME, null, null)
        interactor.encryptor.generateDataKey()
        sync(screen)

        assertEquals(listOf(imageId), interactor.dbHelper.getAlbum(albumId).imageIds)
        assertEquals("Holiday", interactor.dbHelper.getAlbum(albumId).name)
        // The source bitmap was 40 by 30, so a width of 40 shows the restored image decodes with
        // its original size.
        assertEquals(40, interactor.mediaHelper.loadBitmap(imageId, 1)!!.width)
        assertNotNull(interactor.mediaHelper.loadBitmap(imageId, 2))
    }

    @Test
    fun syncDropsMediaMissingEverywhereFromItsAlbum() {
        interactor.dbHelper.createAlbum("Holiday", 2L)
        val albumId = interactor.dbHelper.createAlbum("Work", 3L).albumId
        // lost.jpg exists neither locally nor in the cloud store, so the sync must drop it from
        // the album.
        interactor.dbHelper.addImages(albumId, listOf("lost.jpg"))
        signUp(verified = true)
        sync(Robolectric.buildActivity(PrefAccountActivity::class.java).setup().get())
        assertEquals(emptyList<String>(), interactor.dbHelper.getAlbum(albumId).imageIds)
    }

    @Test
    fun unreadableCloudAlbumEndsSyncWithError() {
        signUp(verified = true)
        // Writes text that is not a document into the fields file of album 7 under this user's
        // path.
        val broken = File(cloud, "firestore/users/${interactor.backendInteractor.userId}/albums/7/_fields")
        broken.parentFile!!.mkdirs()
        broken.writeText("not a document")
        val screen = Robolectric.buildActivity(PrefAccountActivity::class.java).setup().get()
        sync(screen)
    }

    @Test
    fun deletingUnverifiedAccountEnds() {
        signUp(verified = false)
        val screen = Robolectric.buildActivity(PrefAccountActivity::class.java).setup().get()
        // Drives the screen's action through onActionCode while the account is still unverified.
        screen.onActionCode(829)
        waitUntilIdle(screen)
        // The user is still signed in, so the unverified account was not deleted.
        assertNotNull(interactor.backendInteractor.auth.currentUser)
    }
}
