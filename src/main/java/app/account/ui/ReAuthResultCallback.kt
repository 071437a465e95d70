/*
 * Relays the reauthentication result. Errors go to showError. Success hands the stored action code
 * to the host listener and closes the dialog, but only while the dialog is still added.
 */
package app.account.ui

import app.vault.BackendInteractor

class ReAuthResultCallback(private val fragment: ReAuthenticateDialog) : BackendInteractor.VerificationCallback {

    override fun onError(message: String) {
        fragment.showError(message)
    }

    override fun onSuccess() {
        if (fragment.isAdded) {
            val arguments = fragment.arguments
            val actionCode: Int = if (arguments != null)
                // This is -1 only when there are no arguments; newInstance always sets them.
                arguments.getInt(ReAuthenticateDialog.actionCodeKey) else -1
            fragment.listener?.onActionCode(actionCode)
            fragment.dismiss()
        }
    }
}
