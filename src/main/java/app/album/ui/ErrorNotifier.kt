/*
 * Shows the general error string through the presenter's listener whenever the observed call
 * fails.
 */
package app.album.ui

import com.quadevan.R

class ErrorNotifier(
    private val owner: AlbumPresenter
) : rx.functions.Action1<Throwable> {
    override fun call(t: Throwable?) {

        owner.listener?.showMessage(owner.context.getString(R.string.error_general))
    }
}
