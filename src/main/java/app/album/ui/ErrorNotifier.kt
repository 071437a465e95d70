package app.album.ui

import com.quadevan.R

class ErrorNotifier(
    private val owner: AlbumPresenter
) : b0.g.b {
    override fun call(t: Any?) {
        // The error argument is ignored; every failure shows the same general message.
        owner.listener?.showMessage(owner.context.getString(R.string.error_general))
    }
}
