package app.album.ui

import com.quadevan.R

class AlbumsLoadErrorAction(
    private val owner: AlbumsToMoveDialog
) : b0.g.b {
    override fun call(t: Any?) {
        // Any load failure hides the list and shows the general error text.
        AlbumsToMoveDialog.showMessage(owner, owner.getString(R.string.error_general))
    }
}
