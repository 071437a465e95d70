/*
 * Confirms album deletion: deletes the album by albumId through the presenter's interactor, then
 * reloads the list on success or shows the general error on failure.
 */
package app.albumlist

import android.content.DialogInterface
import app.data.model.ImageAlbum
import com.quadevan.album_list.AlbumListActivity

class DeleteAlbumConfirmListener(
    private val activity: AlbumListActivity,
    private val album: ImageAlbum
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val presenter = activity.presenter
        presenter.dataInteractor.deleteAlbum(album.albumId)
            .subscribe(AlbumsRefreshAction(presenter), AlbumsErrorAction(presenter))
    }
}
