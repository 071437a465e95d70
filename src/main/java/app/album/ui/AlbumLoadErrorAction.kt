/*
 * On an album load error, shows the general error string through the presenter's listener, if one
 * is set.
 */
package app.album.ui

import com.quadevan.R

class AlbumLoadErrorAction(private val presenter: AlbumPresenter) : rx.functions.Action1<Throwable> {
    override fun call(t: Throwable?) {

        presenter.listener?.showMessage(presenter.context.getString(R.string.error_general))
    }

}
