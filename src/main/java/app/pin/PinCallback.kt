/*
 * Callbacks for forgot-PIN (signed in or out), PIN saved, wrong PIN and unlock.
 */
package app.pin

interface PinCallback {
    fun onForgotPinSignedIn()
    fun onForgotPinSignedOut()
    fun onPinSaved()
    fun onWrongPin()
    fun onUnlocked()
}
