package app.pin

import android.view.View

/**
 * After "PINs different", a tap on the header starts the new PIN over from its first entry.
 */
class ResetPinClickListener(val fragment: PinFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val presenter = fragment.presenter
        presenter.firstPin = null
        presenter.enteredDigits.clear()
        fragment.resetPin()
        presenter.showPrompt()
        fragment.headerText?.setOnClickListener(null)
    }
}
