package app.album.ui

import com.quadevan.R

/**
 * Shows a general error message through the listener.
 */
class AlbumInfoErrorNotifier(private val owner: AlbumPresenter) : b0.g.b {

    override fun call(t: Any?) {
        // The error details are ignored; only the general error message is shown.
        owner.listener?.showMessage(owner.context.getString(R.string.error_general))
    }
}
