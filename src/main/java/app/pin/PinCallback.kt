package app.pin

/**
 * Navigation and result events the PIN screen reports to its host.
 */
interface PinCallback {
    fun onForward()
    fun onBack()
    fun onSuccess()
    fun onReset()
    fun onCancel()
}
