package app.security

/**
 * Receives the outcome of a fingerprint scan started by FingerprintPresenter.
 */
interface FingerprintView {
    fun onFingerprintSuccess()
    fun onFingerprintMessage(message: CharSequence)
}
