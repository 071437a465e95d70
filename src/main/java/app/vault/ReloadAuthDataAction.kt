package app.vault

import app.core.Action1
import app.core.ResultCallback

class ReloadAuthDataAction(val backend: BackendInteractor) :
    Action1<ResultCallback<Unit>> {

    override fun call(callback: ResultCallback<Unit>) {
        // With no signed-in user nothing runs, and the callback is never called.
        backend.auth.currentUser?.reload()
            ?.addOnCompleteListener(ReloadAuthDataListener(this, callback))
    }
}
