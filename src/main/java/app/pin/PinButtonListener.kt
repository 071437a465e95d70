package app.pin

import android.view.View

class PinButtonListener(val target: PinFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // The host offers a reset through sign-in only when signed in. Host may be null.
        if (PinFragment.isSignedIn(target)) {
            target.host?.onForgotPinSignedIn()
        } else {
            target.host?.onForgotPinSignedOut()
        }
    }
}
