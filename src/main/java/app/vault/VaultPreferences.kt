/*
 * Wraps one private SharedPreferences file holding vault settings: launch count, lock delay, PIN
 * timeout and unblock time, fingerprint and intruder-photo flags, and stored key material. Each
 * getter supplies its own default when a key is absent. Writes go through apply(), except the
 * intruder-photo flag.
 */
package app.vault

import android.content.Context
import android.content.SharedPreferences

class VaultPreferences(context: Context) {

    val prefs: SharedPreferences =
        context.getSharedPreferences("vault_preferences_general", Context.MODE_PRIVATE)

    /**
     * This returns the same instance as prefs, not a separate store.
     */
    val sharedPreferences: SharedPreferences get() = prefs

    /**
     * A missing entry reads as 1, not 0.
     */
    fun getLaunchNumber(): Int = prefs.getInt("launch_number", 1)

    fun getLockScreenDelay(): Int = prefs.getInt("lock_screen_delay", 0)

    fun getPinTimeout(): Int = prefs.getInt("pin_timeout_pref", 0)

    fun getPinUnblockTime(): Long = prefs.getLong("pin_unblock_time", 0L)

    /**
     * Fingerprint unlock defaults to on when the key has never been written.
     */
    fun isFingerprintEnabled(): Boolean =
        prefs.getBoolean("is_fingerprint_enabled", true)

    fun isIntruderPhotoEnabled(): Boolean =
        prefs.getBoolean("is_intruder_photo_enabled", false)

    /**
     * A PIN counts as set only when the stored timeout is positive; the default of 0 means not
     * set.
     */
    fun isPinSet(): Boolean = getPinTimeout() > 0

    fun setIntruderPhotoEnabled(enabled: Boolean) {
        // commit() writes synchronously and blocks the calling thread, unlike the apply() calls,
        // which return before the disk write finishes.
        prefs.edit().putBoolean("is_intruder_photo_enabled", enabled)
            .commit()
    }

    /**
     * Returns null if the key was never stored.
     */
    fun getDataEncryptionKey(): String? =
        prefs.getString("data_encryption_key", null)

    fun setPinHash(pinHash: String) {
        prefs.edit().putString("pin_hash", pinHash).apply()
    }

    fun setPinTimeout(pinTimeout: Int) {
        prefs.edit().putInt("pin_timeout_pref", pinTimeout).apply()
    }

    fun setLockScreenDelay(delay: Int) {
        prefs.edit().putInt("lock_screen_delay", delay).apply()
    }

    /**
     * The function returns Unit, the result of apply(), so callers get no success flag.
     */
    fun disableRateAppNotification() =
        prefs.edit().putBoolean("rate_app_notification", false).apply()
}
