/*
 * Takes the album list emitted for AlbumsToMoveDialog, removes the current album, and shows either
 * a no-albums message or an adapter over the remaining albums.
 */
package app.album.ui

import app.data.model.ImageAlbum

import com.quadevan.R

/**
 * Displays loaded albums in an adapter.
 */
class AlbumsLoadedAction(
    val owner: AlbumsToMoveDialog
) : rx.functions.Action1<Any?> {


    override fun call(t: Any?) {
        val albums = AlbumsToMoveDialog.filterCurrentAlbum(
            owner,
            t as List<ImageAlbum>
        )
        // Also true when the dialog has no current album argument, since filtering then returns an
        // empty list.
        if (albums.isEmpty()) {
            AlbumsToMoveDialog.showMessage(owner, owner.getString(R.string.message_no_albums))
        } else {
            val activity = owner.activity
            // With no attached activity the list is left as it was.
            if (activity != null) {
                val adapter = AlbumsToMoveAdapter(
                    activity,
                    R.layout.item_album_to_move,
                    owner.mediaHelper,
                    owner.schedulersFactory,
                    albums.toTypedArray(),
                    owner
                )
                owner.listView?.adapter = adapter
            }
        }
    }
}
