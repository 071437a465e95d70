package app.vault

import b0.d_2
import b0.a.a_2

class KeyFetchAction<T>(private val factory: BackendInteractor, private val keyName: String) : a_2 {

    override fun call(o: Any?) {
        val callback = o as d_2

        BackendInteractor.getAccountRef(factory, keyName).get().addOnCompleteListener(DownloadAccountListener(this, callback))
    }
}
