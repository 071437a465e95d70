package app.album.ui

import com.quadevan.R

/**
 * Shows a general error message through the listener.
 */
class AlbumInfoErrorNotifier(private val owner: AlbumPresenter) : rx.functions.Action1<Throwable> {

    override fun call(t: Throwable?) {

        // The error details are ignored; only the general error message is shown.
        owner.listener?.showMessage(owner.context.getString(R.string.error_general))
    }
}
