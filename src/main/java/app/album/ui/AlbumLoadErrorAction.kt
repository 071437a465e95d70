package app.album.ui

import com.quadevan.R

class AlbumLoadErrorAction(private val presenter: AlbumPresenter) : b0.g.b {
    override fun call(t: Any?) {
        // The error itself is ignored; only the general error message is shown.
        presenter.listener?.showMessage(presenter.context.getString(R.string.error_general))
    }

}
