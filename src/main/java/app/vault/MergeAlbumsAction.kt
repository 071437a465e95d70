package app.vault

import app.data.model.ImageAlbum
import rx.functions.Func1

/**
 * Merge albums Action
 */
class MergeAlbumsAction(val manager: AlbumInteractor) : Func1<List<ImageAlbum>, Unit> {
    override fun call(t: List<ImageAlbum>): Unit {
        val cloudAlbums = t
        val dbAlbums: List<ImageAlbum> = manager.dbHelper.getAlbums(true)

        // For diff - build id Set
        val ids: MutableSet<Long> = HashSet()
        for (album in dbAlbums) {
            ids.add(album.albumId)
        }
        for (album in cloudAlbums) {
            ids.add(album.albumId)
        }
        // Each id from either source is resolved once. The newer updatedTime wins, and equal times
        // change nothing.
        for (id in ids) {
            val cloudAlbum: ImageAlbum? = manager.findAlbumById(cloudAlbums, id)
            val dbAlbum: ImageAlbum? = manager.findAlbumById(dbAlbums, id)
            if (cloudAlbum != null && dbAlbum != null) {
                if (dbAlbum.updatedTime > cloudAlbum.updatedTime) {
                    // The DB album has been updated, insert in the cloud
                    manager.backendInteractor.uploadAlbum(dbAlbum)
                } else if (dbAlbum.updatedTime < cloudAlbum.updatedTime) {
                    // Cloud album is newer, so save it locally
                    manager.dbHelper.saveAlbum(cloudAlbum)
                }
            } else if (cloudAlbum == null && dbAlbum != null) {
                // Upload album to the cloud
                manager.backendInteractor.uploadAlbum(dbAlbum)
            } else if (cloudAlbum != null && dbAlbum == null) { // Save in local DB cloud album
                // insertOrThrow throws if the row cannot be inserted, which aborts the rest of the
                // merge.
                manager.dbHelper.writableDatabase.insertOrThrow(
                    AlbumDbHelper.TABLE_NAME,
                    null,
                    manager.dbHelper.toContentValues(cloudAlbum)
                )
            }
        }
        return Unit
    }
}
