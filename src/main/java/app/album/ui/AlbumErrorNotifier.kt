package app.album.ui

import com.quadevan.R

/**
 * Shows a general error message through the listener.
 */
class AlbumErrorNotifier(private val owner: AlbumPresenter) : rx.functions.Action1<Throwable> {

    override fun call(t: Throwable?) {

        // The error argument is ignored; every failure shows the general message.
        owner.listener?.showMessage(owner.context.getString(R.string.error_general))
    }
}
