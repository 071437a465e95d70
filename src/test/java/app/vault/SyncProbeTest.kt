package app.vault

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.di.component.DaggerApplicationComponent
import com.google.firebase.firestore.FirebaseFirestore
import com.quadevan.VaultApp
import com.quadevan.album.ImageManageService
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class SyncProbeTest {
    lateinit var app: VaultApp
    lateinit var interactor: AlbumInteractor
    lateinit var cloud: File

    @Before
    fun setUp() {
        cloud = Files.createTempDirectory("cloud").toFile()
        System.setProperty("vault.cloud.dir", cloud.path)
        app = RuntimeEnvironment.getApplication() as VaultApp
        interactor = (app.appComponent as DaggerApplicationComponent).sessionProvider.get()
        interactor.encryptor.generateDataKey()
        interactor.ensureTrashAlbum()
    }

    @After fun tearDown() { com.google.firebase.FirebaseApp.clearInstancesForTest() }

    private fun signUp(verified: Boolean) {
        val auth = interactor.backendInteractor.auth
        auth.createUserWithEmailAndPassword("a@b.c", "secret1").let { }
        if (verified) {
            val f = File(cloud, "auth/a%40b.c.properties")
            f.writeText(f.readText().replace("emailVerified=false", "emailVerified=true"))
            auth.currentUser!!.reload()
        }
        println("signed in ${auth.currentUser?.uid} verified=${interactor.backendInteractor.isEmailVerified}")
    }

    private fun sync(): String? {
        var msg: String? = "<none>"
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { msg = i.getStringExtra(ImageManageService.KEY_MESSAGE) }
        }, IntentFilter(ImageManageService.ACTION_SYNC_COMPLETED))
        Robolectric.buildService(ImageManageService::class.java, ImageManageService.createSyncIntent(app)).create().startCommand(0, 1)
        val end = System.currentTimeMillis() + 5000
        while (msg == "<none>" && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        return msg
    }

    @Test
    fun dek() {
        signUp(true)
        val albumId = interactor.dbHelper.createAlbum("A").albumId
        val png = File(app.cacheDir, "s.png")
        png.outputStream().use { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        interactor.importImageFile(albumId, png.path)
        val id = interactor.dbHelper.getAlbum(albumId).imageIds[0]
        val before = interactor.mediaHelper.getImageFile(id).readBytes()
        println("sync1 -> " + sync())
        val uid = interactor.backendInteractor.userId!!
        val doc = interactor.backendInteractor.getAccountRef(uid).get()
        println("cloud dek = " + doc.result?.get("dek_base_64") + " local=" + interactor.encryptor.getEncodedDataKey())
        println("sync2 -> " + sync())
        println("same file after 2 syncs: " + before.contentEquals(interactor.mediaHelper.getImageFile(id).readBytes()))
        println("cloud albums: " + File(cloud, "firestore/users/$uid/albums").list()?.toList())
        println("cloud images: " + File(cloud, "storage/users/$uid/images").list()?.toList())
    }

    @Test
    fun albumsFail() {
        signUp(true)
        val uid = interactor.backendInteractor.userId!!
        val bad = File(cloud, "firestore/users/$uid/albums/9/_fields"); bad.parentFile.mkdirs(); bad.writeText("junk")
        println("albumsFail sync -> " + sync())
    }

    @Test
    fun deleteUnverified() {
        signUp(false)
        var result = "<none>"
        val b = interactor.backendInteractor
        b.getImageIds().flatMap(ImageDeleteFunc(b)).flatMap(UnitMapper(b)).flatMap(AlbumSyncFunction(b))
            .flatMap(unnamed.SendVerificationMapper<Unit, Unit>(0, b)).flatMap(unnamed.SendVerificationMapper<Unit, Unit>(1, b))
            .flatMap(unnamed.SendVerificationMapper<Unit, Unit>(2, b))
            .subscribe({ result = "next" }, { result = "error $it" })
        val end = System.currentTimeMillis() + 3000
        while (result == "<none>" && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        println("deleteUnverified -> $result")
    }
}
