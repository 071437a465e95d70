/*
 * When loading the album list fails, replaces the dialog's list with the general error message.
 */
package app.album.ui

import com.quadevan.R

class AlbumsLoadErrorAction(
    private val owner: AlbumsToMoveDialog
) : rx.functions.Action1<Throwable> {
    override fun call(t: Throwable?) {

        AlbumsToMoveDialog.showMessage(owner, owner.getString(R.string.error_general))
    }
}
