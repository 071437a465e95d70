/*
 * Sets up process-wide services at start. It builds the Dagger component first, because
 * appComponent uses !! and throws while component is null. It then initializes Firebase with
 * options whose API key is decrypted on the device. Last, it starts Amplitude analytics with
 * foreground tracking.
 */
package com.quadevan

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.amplitude.api.Amplitude
import app.vault.DekStore
import app.vault.VaultPreferences
import app.di.component.ApplicationComponent
import app.di.component.DaggerApplicationComponent
import app.vault.provider.VaultModule
import java.nio.charset.StandardCharsets

class VaultApp : Application() {

    @JvmField
    var component: ApplicationComponent? = null

    val appComponent: ApplicationComponent
        get() = component!!

    override fun onCreate() {
        super.onCreate()
        component = DaggerApplicationComponent.builder()
            .vaultModule(VaultModule(this))
            .build()

        // These VaultPreferences and DekStore instances are built directly, not taken from the
        // component. They serve only to decrypt the key below.
        val prefs = VaultPreferences(this)
        val dekStore = DekStore(prefs)
        // The API key is held as Base64 ciphertext. It is decoded, decrypted with the DekStore
        // master key under AES/CBC/PKCS7Padding, and the plain bytes are read as UTF-8.
        val options = FirebaseOptions.Builder()
            .setProjectId("YOUR_PROJECT_ID")
            .setApplicationId("YOUR_APPLICATION_ID")
            .setStorageBucket("YOUR_STORAGE_BUCKET")
            .setApiKey(
                String(
                    dekStore.decrypt(
                        dekStore.getMasterKey(),
                        dekStore.decodeBase64("s0P/I8pCsOTNJPOQh/09vvShlhqXwANKxcwIFwg12oP4d2WVWe+cAGUOWBqiT+zj"),
                        "AES/CBC/PKCS7Padding"
                    ), StandardCharsets.UTF_8
                )
            )
            .build()

        FirebaseApp.initializeApp(this, options)

        val analytics = Amplitude.getInstance()
        analytics.initialize(this, "YOUR_ANALYTICS_API_KEY", null, null, false)
            // Enables foreground tracking once the analytics client is initialized
            .enableForegroundTracking(this)
    }
}
