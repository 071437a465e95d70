/*
 * Drives four-digit PIN entry. Each addDigit call checks lockout (unless changing the PIN), fills
 * the next circle and acts once four digits are in. Change mode needs the PIN entered twice before
 * saving its hash. Unlock mode compares the entered PIN's hash with pin_hash. Screen updates cast
 * callback to PinFragment.
 */
package app.pin

import android.content.Context
import app.security.FingerprintHelper
import app.security.FingerprintPresenter
import app.vault.AlbumInteractor
import app.vault.VaultPreferences
import com.quadevan.R

class PinEntryManager(context: Context,
                      val dataInteractor: AlbumInteractor,
                      fingerprintHelper: FingerprintHelper,
                      prefManager: VaultPreferences,
                      val changingPin: Boolean) : FingerprintPresenter(context, fingerprintHelper, prefManager, changingPin) {

    /**
     * When null, screen updates are skipped but PIN checks still run.
     */
    var callback: PinEntryView? = null
    /**
     * Digits typed so far, in order, capped at four by addDigit.
     */
    val enteredDigits: MutableList<Int> = ArrayList(4)
    /**
     * In change mode, the first entry awaiting confirmation; otherwise null.
     */
    var firstPin: String? = null

    /**
     * shows the message with remaining time of lockout
     */
    fun showLockout(unblockTime: Long) {
        // Integer division plus one rounds up: 90 s left gives 1 + 1 = 2 minutes, and exactly 120
        // s gives 3.
        val remainingMinutes = (unblockTime - System.currentTimeMillis()) / 60 / 1000 + 1
        val callback = this.callback
        if (callback != null) {
            val text = context.resources.getString(R.string.header_pin_locked, remainingMinutes)
            val fragment = callback as PinFragment
            fragment.headerText?.text = text
            fragment.headerText?.setTextColor(fragment.resources.getColor(R.color.red_warning))
        }
    }

    /**
     * true while PIN entry is locked out; an expired unblock time is reset to 0
     */
    val isLockedOut: Boolean
        get() {
            // A timeout setting of zero or less turns lockout off entirely.
            if (prefManager.getPinTimeout() <= 0) {
                return false
            }

            val unblockTime = prefManager.getPinUnblockTime()
            return if (unblockTime - System.currentTimeMillis() > 0) {
                true
            } else {
                prefManager.prefs.edit().putLong("pin_unblock_time", 0).apply()
                false
            }
        }

    fun showPrompt() {
        val callback = this.callback ?: return
        val text: String
        if (changingPin) {
            text = context.resources.getString(R.string.header_change_pin)
            (callback as PinFragment).setHeader(text)
        } else {
            text = context.resources.getString(R.string.header_enter_pin)
            (callback as PinFragment).setHeader(text)
        }
    }

    fun refreshLockState() {
        if (isLockedOut) {
            showLockout(prefManager.getPinUnblockTime())
        } else {
            showPrompt()
        }
    }

    fun addDigit(digit: Int) {
        // Lockout applies only to unlocking; while the PIN is being changed, digits are always
        // accepted.
        if (!changingPin) {
            if (isLockedOut) {
                showLockout(prefManager.getPinUnblockTime())
                return
            } else {
                showPrompt()
            }
        }

        // adding more than 4 digits not allowed
        if (enteredDigits.size >= 4)
            return
        // The list size after adding picks the circle, so the third digit fills circle 3.
        enteredDigits.add(digit)

        val callback = this.callback as PinFragment?

        when (enteredDigits.size) {
            1 -> callback?.setPinCircle1Resource(R.drawable.pin_circle_filled)
            2 -> callback?.setPinCircle2Resource(R.drawable.pin_circle_filled)
            3 -> callback?.setPinCircle3Resource(R.drawable.pin_circle_filled)
            4 -> callback?.setPinCircle4Resource(R.drawable.pin_circle_filled)
        }

        if (enteredDigits.size < 4) {
            return
        }

        if (changingPin) {
            // First entry of a new PIN: keep it, clear the digits and ask for it again.
            if (firstPin == null) {
                firstPin = currentPinString()
                enteredDigits.clear()
                callback?.resetPin()
                callback?.setHeader(context.resources.getString(R.string.header_enter_pin_again))
                callback?.headerText?.setOnClickListener(null)
            } else {
                val newPin = currentPinString()
                // On a matching repeat, the PIN is hashed and saved. A null hash skips saving, but
                // onPinSaved still fires.
                if (firstPin == newPin) {
                    firstPin = null
                    val pinHash = dataInteractor.encryptor.hashPin(newPin)
                    if (pinHash != null) {
                        dataInteractor.prefManager.setPinHash(pinHash)
                    }
                    callback?.host?.onPinSaved()
                } else {
                    // A mismatch keeps firstPin, so the next four digits are compared with the
                    // first entry again.
                    callback?.setHeader(context.resources.getString(R.string.header_pins_different))
                    if (callback != null) {
                        callback.headerText?.setOnClickListener(ResetPinClickListener(callback))
                    }
                    callback?.showPinError()
                    callback?.resetPinDelayed()
                    enteredDigits.clear()
                }
            }
        } else {
            val enteredPin = currentPinString()
            // Reaching unlock mode with no stored hash throws instead of letting the user in.
            val savedPasswordHash = dataInteractor.prefManager.prefs.getString("pin_hash", null)
                    ?: throw IllegalStateException("There is no saved password hash, but we are allowed to enter password")

            // Unlock hashes with encryptPin while saving used encryptor.hashPin, so both must give
            // the same string for one PIN.
            val enteredPinHash = dataInteractor.encryptPin(enteredPin)

            if (enteredPinHash != null && enteredPinHash == savedPasswordHash) {
                callback?.host?.onUnlocked()
            } else {
                // After a wrong PIN or a null hash, the digits are cleared so the next attempt
                // starts empty.
                enteredDigits.clear()
                callback?.showPinError()
                callback?.resetPinDelayed()
                callback?.host?.onWrongPin()
            }
        }
    }

    /**
     * Joins the digits in entry order, so 1, 2, 3, 4 gives "1234".
     */
    fun currentPinString(): String {
        val sb = StringBuilder()
        for (i in enteredDigits) {
            sb.append(i)
        }
        return sb.toString()
    }
}
