/*
 * Reports app events to two backends at once, Firebase Analytics and Amplitude. Construction
 * records a bucketed image count as a user property in both backends. After that, each log method
 * sends one named event, with its parameters packed into a Bundle for Firebase and into a
 * JSONObject for Amplitude. The tracker keeps no state beyond the two clients and its constructor
 * arguments, so the log methods can be called in any order.
 */
package app.core

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import app.vault.MediaFileManager
import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient
import com.google.firebase.analytics.FirebaseAnalytics
import org.json.JSONException
import org.json.JSONObject

class AnalyticsTracker(
    private val context: Context,
    private val mediaHelper: MediaFileManager
) {
    /**
     * Obtained once per tracker from the given context; every log method writes to this instance
     * and also to amplitude, so each event reaches both backends.
     */
    private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    private val amplitude: AmplitudeClient = Amplitude.getInstance(null)

    /**
     * Runs once when the tracker is built: it counts images and stores a bucketed label as a user
     * property in both backends, so the value reflects the count at construction time and no log
     * method refreshes it.
     */
    init {
        FeatureFlags.isEnabled()
        // Ranges are inclusive and the labels overlap at their edges: 10 gives "0-10 images", 11
        // gives "10-25 images", 26 gives "25-50 images", 200 gives "50-200 images", and any count
        // outside 0..200 falls to the else label.
        val amount = mediaHelper.getImageCount().let {
            when (it) {
                in 0..10 -> "0-10 images"
                in 11..25 -> "10-25 images"
                in 26..50 -> "25-50 images"
                in 51..200 -> "50-200 images"
                else -> "More than 200"
            }
        }
        firebaseAnalytics.setUserProperty("images_amount", amount)

        // Amplitude takes its properties as a JSONObject while Firebase takes one string property
        // per call, so the same label is written twice in two shapes.
        val json = JSONObject()
        try {
            json.put("images_amount", amount)
        } catch (e: JSONException) {
        }
        amplitude.setUserProperties(json)
    }


    /**
     * Sends the same two parameters under the same keys to both backends; only the container
     * differs, a Bundle for Firebase and a JSONObject for Amplitude.
     */
    fun logImagesAdded(amount: Int, isFromCamera: Boolean) {
        FeatureFlags.isEnabled()
        val bundle = Bundle().apply {
            putInt("amount", amount)
            putBoolean("isFromCamera", isFromCamera)
        }
        firebaseAnalytics.logEvent("images_added", bundle)

        val json = JSONObject()
        // If one put throws, the remaining keys are skipped, but the event is still sent with the
        // keys already added.
        try {
            json.put("amount", amount)
            json.put("isFromCamera", isFromCamera)
        } catch (e: JSONException) {
        }
        amplitude.logEvent("images_added", json)
    }

    /**
     * Events without parameters pass null to both backends, so the event name alone identifies
     * them; each method uses the same name for Firebase and for Amplitude.
     */
    fun logAccountDeleted() {
        FeatureFlags.isEnabled()
        firebaseAnalytics.logEvent("account_deleted", null)
        amplitude.logEvent("account_deleted", null)
    }

    fun logAlbumAdded() {
        FeatureFlags.isEnabled()
        firebaseAnalytics.logEvent("album_added", null)
        amplitude.logEvent("album_added", null)
    }

    fun logAlbumDeleted() {
        FeatureFlags.isEnabled()
        firebaseAnalytics.logEvent("album_deleted", null)
        amplitude.logEvent("album_deleted", null)
    }

    fun logCloudSyncEnabled() {
        FeatureFlags.isEnabled()
        // Logged under the name cloud_sync, which reports must match rather than the method name.
        firebaseAnalytics.logEvent("cloud_sync", null)
        amplitude.logEvent("cloud_sync", null)
    }

    fun logIntruderPhotoEnabled() {
        FeatureFlags.isEnabled()
        firebaseAnalytics.logEvent("intruder_photo_enabled", null)
        amplitude.logEvent("intruder_photo_enabled", null)
    }

    fun logIntruderPhotosOpened() {
        FeatureFlags.isEnabled()
        firebaseAnalytics.logEvent("intruder_photos_opened", null)
        amplitude.logEvent("intruder_photos_opened", null)
    }

    fun logItemsExported() {
        FeatureFlags.isEnabled()
        firebaseAnalytics.logEvent("items_exported", null)
        amplitude.logEvent("items_exported", null)
    }

    fun logItemsMoved() {
        FeatureFlags.isEnabled()
        firebaseAnalytics.logEvent("items_moved", null)
        amplitude.logEvent("items_moved", null)
    }

    fun logItemsShared() {
        FeatureFlags.isEnabled()
        firebaseAnalytics.logEvent("items_shared", null)
        amplitude.logEvent("items_shared", null)
    }

    fun logLockScreenTimeoutChanged() {
        FeatureFlags.isEnabled()
        firebaseAnalytics.logEvent("lock_screen_timeout_changed", null)
        amplitude.logEvent("lock_screen_timeout_changed", null)
    }

    fun logPinChanged() {
        FeatureFlags.isEnabled()
        firebaseAnalytics.logEvent("pin_changed", null)
        amplitude.logEvent("pin_changed", null)
    }

    fun logPinSetOnStart() {
        FeatureFlags.isEnabled()
        firebaseAnalytics.logEvent("pin_set_on_start", null)
        amplitude.logEvent("pin_set_on_start", null)
    }

    fun logRateAppClicked() {
        FeatureFlags.isEnabled()
        firebaseAnalytics.logEvent("rate_app_clicked", null)
        amplitude.logEvent("rate_app_clicked", null)
    }

    fun logRateAppShown() {
        FeatureFlags.isEnabled()
        firebaseAnalytics.logEvent("rate_app_shown", null)
        amplitude.logEvent("rate_app_shown", null)
    }

    fun logSignIn() {
        FeatureFlags.isEnabled()
        firebaseAnalytics.logEvent("sign_in", null)
        amplitude.logEvent("sign_in", null)
    }

    fun logTrashOpened() {
        FeatureFlags.isEnabled()
        firebaseAnalytics.logEvent("trash_opened", null)
        amplitude.logEvent("trash_opened", null)
    }

    fun logPremiumVideoDisplayed() {
        FeatureFlags.isEnabled()
        firebaseAnalytics.logEvent("video_is_premium_displayed", null)
        amplitude.logEvent("video_is_premium_displayed", null)
    }

    fun logVideoFileOversize() {
        FeatureFlags.isEnabled()
        firebaseAnalytics.logEvent("video_file_oversize", null)
        amplitude.logEvent("video_file_oversize", null)
    }

    /**
     * The minutes go out as text: 5 becomes "5 minutes", so both backends store a label rather
     * than a number.
     */
    fun logPinTimeoutEnabled(timeoutMinutes: Int) {
        FeatureFlags.isEnabled()
        val bundle = Bundle().apply { putString("timeout", "$timeoutMinutes minutes") }
        firebaseAnalytics.logEvent("pin_timeout_enabled", bundle)

        val json = JSONObject()
        try {
            json.put("timeout", "$timeoutMinutes minutes")
        } catch (e: JSONException) {
        }
        amplitude.logEvent("pin_timeout_enabled", json)
    }

    /**
     * Firebase gets the flag as an int under signed_users_share (1 or 0), while Amplitude gets a
     * boolean under is_signed_in, so the two backends store it under different keys and types.
     */
    fun logImageLimitExceeded(isSignedIn: Boolean) {
        FeatureFlags.isEnabled()
        val bundle = Bundle().apply { putInt("signed_users_share", if (isSignedIn) 1 else 0) }
        firebaseAnalytics.logEvent("image_limit_exceeded", bundle)

        val json = JSONObject()
        try {
            json.put("is_signed_in", isSignedIn)
        } catch (e: JSONException) {
        }
        amplitude.logEvent("image_limit_exceeded", json)
    }

    fun logAccountCreated() {
        FeatureFlags.isEnabled()
        firebaseAnalytics.logEvent("account_created", null)
        amplitude.logEvent("account_created", null)
    }

    fun logPremiumScreenOpen(userPath: String) {
        FeatureFlags.isEnabled()
        val bundle = Bundle().apply { putString("user_path", userPath) }
        firebaseAnalytics.logEvent("premium_screen_open", bundle)

        val json = JSONObject()
        try {
            json.put("user_path", userPath)
        } catch (e: JSONException) {
        }
        amplitude.logEvent("premium_screen_open", json)
    }

    /**
     * Gathers install age and the current image count at call time, then sends them with the
     * purchase details; the signed-in state again uses a different key and type for each backend.
     */
    fun logSubPurchaseComplete(sku: String, userPath: String, isSignedIn: Boolean) {
        FeatureFlags.isEnabled()
        // Whole days since first install, by integer division: an install 3.5 days ago gives
        // 302,400,000 ms / 86,400,000 = 3. If the package lookup throws NameNotFoundException, the
        // value is -1.
        val daysFromInstallation = try {
            context.packageManager.getPackageInfo(context.packageName, 0)
                .firstInstallTime.let {
                    ((System.currentTimeMillis() - it) / (1000 * 60 * 60 * 24)).toInt()
                }
        } catch (e: PackageManager.NameNotFoundException) {
            -1
        }
        // This is the raw count, not the bucket label that init stores as a user property.
        val imagesAmount = mediaHelper.getImageCount()

        val bundle = Bundle().apply {
            putInt("days_from_installation", daysFromInstallation)
            putInt("images_amount", imagesAmount)
            putInt("signed_users_share", if (isSignedIn) 1 else 0)
            putString("user_path", userPath)
            putString("purchase_type", sku)
        }
        firebaseAnalytics.logEvent("sub_purchase_complete", bundle)

        val json = JSONObject()
        try {
            json.put("days_from_installation", daysFromInstallation)
            json.put("images_amount", imagesAmount)
            json.put("is_signed_in", isSignedIn)
            json.put("user_path", userPath)
            json.put("purchase_type", sku)
        } catch (e: JSONException) {
        }
        amplitude.logEvent("sub_purchase_complete", json)
    }

    fun logItemsDeletedFromTrash(amount: Int) {
        FeatureFlags.isEnabled()
        // Firebase and Amplitude both receive the amount under the same key, amount.
        val bundle = Bundle().apply { putInt("amount", amount) }
        firebaseAnalytics.logEvent("items_deleted_from_trash", bundle)

        val json = JSONObject()
        try {
            json.put("amount", amount)
        } catch (e: JSONException) {
        }
        amplitude.logEvent("items_deleted_from_trash", json)
    }
}
