package app.album.ui

import android.content.Context
import android.os.Bundle
import app.data.model.ImageAlbum

import app.vault.AlbumInteractor

/**
 * Loads an album and reports it to a view.
 */
class AlbumPresenter(
    val dataInteractor: AlbumInteractor,
    val context: Context,
    val albumId: Long,
    savedState: Bundle?
) {
    var listener: AlbumViewCallback? = null
    var imageAdapter: ImageAdapter? = null
    /**
     * Restored from saved state, so a recreated screen keeps the album it had.
     */
    @JvmField
    var album: ImageAlbum? = savedState?.getParcelable(ALBUM)

    /**
     * Returns the album, loading it by id if it is not cached yet.
     */
    fun getAlbum(): ImageAlbum? {
        // While the cache stays null, each call queries the database again.
        if (album == null) {
            album = dataInteractor.dbHelper.getAlbum(albumId)
        }
        return album
    }

    /**
     * Fetches an album associated with current id and displays it.
     */
    fun loadAlbum() {
        dataInteractor.observeAlbum(albumId).subscribe(

            AlbumLoadedAction(this), AlbumLoadErrorAction(this)
        )
    }

    /**
     * Returns bundle with album object set.
     */
    fun toBundle(): Bundle {
        val bundle = Bundle()
        // A null album is stored as null and restores as null.
        bundle.putParcelable(ALBUM, album)
        return bundle
    }

    companion object {
        val TAG = "TAGG : " + AlbumPresenter::class.java.simpleName
        const val ALBUM = "album"
    }

}
