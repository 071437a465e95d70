package app.pin

import android.view.View

class PinButtonListener(val target: PinFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // Moves forward when the backend is active; otherwise goes back. Host may be null.
        if (PinFragment.isBackendActive(target)) {
            target.host?.onForward()
        } else {
            target.host?.onBack()
        }
    }
}
