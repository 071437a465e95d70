package app.security

import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import app.vault.VaultPreferences

/**
 * Listens for a fingerprint while the PIN is being entered (not while it is being changed) when the
 * user has it enabled and the sensor is ready, and reports the outcome to the view.
 */
open class FingerprintPresenter(val context: Context,
                                private val fingerprintHelper: FingerprintHelper,
                                val prefManager: VaultPreferences,
                                changingPin: Boolean) {

    private val fingerprintAllowed = !changingPin

    private var fingerprintView: FingerprintView? = null

    private val authenticationCallback = object : FingerprintManager.AuthenticationCallback() {
        override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult?) {
            fingerprintView?.onFingerprintSuccess()
        }

        override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
            if (errString != null) fingerprintView?.onFingerprintMessage(errString)
        }

        override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence?) {
            if (helpString != null) fingerprintView?.onFingerprintMessage(helpString)
        }
    }

    val isFingerprintAvailable: Boolean
        get() = fingerprintAllowed && prefManager.isFingerprintEnabled() && fingerprintHelper.isReady()

    fun startFingerprintListening(view: FingerprintView) {
        if (isFingerprintAvailable) {
            fingerprintView = view
            fingerprintHelper.authenticate(authenticationCallback)
        }
    }

    fun stopFingerprintListening() {
        fingerprintView = null
        fingerprintHelper.cancel()
    }
}
