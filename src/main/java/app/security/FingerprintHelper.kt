/*
 * Reports the fingerprint sensor's state as one of three int codes, and starts or cancels an
 * authentication through the framework FingerprintManager. Each authenticate call makes a new
 * CancellationSignal and keeps it, so cancel stops only the latest one.
 */
package app.security

import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.CancellationSignal

/**
 * Wraps the framework's FingerprintManager: tells whether the sensor can be used and runs one
 * authentication at a time.
 */
class FingerprintHelper(context: Context) {

    /**
     * Null when the system has no fingerprint service. getStatus and authenticate both handle that
     * case.
     */
    private val fingerprintManager =
            context.getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager?

    private var cancellationSignal: CancellationSignal? = null

    fun getStatus(): Int {
        val manager = fingerprintManager
        return when {
            // A missing manager counts as no hardware. Hardware is checked before enrolment, so a
            // device lacking both reports statusNoHardware.
            manager == null || !manager.isHardwareDetected -> statusNoHardware
            !manager.hasEnrolledFingerprints() -> statusNoFingerprints
            else -> statusReady
        }
    }

    fun isReady(): Boolean = getStatus() == statusReady

    fun hasNoEnrolledFingerprints(): Boolean = getStatus() == statusNoFingerprints

    fun authenticate(callback: FingerprintManager.AuthenticationCallback) {
        val signal = CancellationSignal()
        cancellationSignal = signal
        // With no manager this does nothing, and the callback never fires.
        fingerprintManager?.authenticate(null, signal, 0, callback, null)
    }

    fun cancel() {
        cancellationSignal?.cancel()
        cancellationSignal = null
    }

    companion object {
        const val statusReady = 0
        const val statusNoFingerprints = 1
        const val statusNoHardware = 2
    }
}
