/*
 * Stores albums in one SQLite table, one row per album, with each album's media ids packed into a
 * single text column joined by "<>". Reads go through queryAlbums, which returns rows sorted by
 * name, and readAlbum, which turns the current cursor row into an ImageAlbum. Writes build
 * ContentValues and go through insertOrThrow, delete or updateAlbumValues. addImages and
 * removeImages read the album, edit its id list in memory and write the whole joined string back
 * on each call. The album with id 1 is the default album and is left out of getAlbums unless asked
 * for.
 */
package app.vault

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.data.model.ImageAlbum

class AlbumDbHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    private val tag = "TAGG : ${AlbumDbHelper::class.java.simpleName}"

    override fun onCreate(db: SQLiteDatabase?) {
        // Runs only when the database file does not yet exist; the schema declares no key or
        // unique constraint on id, so keeping ids distinct is left to the callers.
        db?.execSQL(SQL_CREATE_ITEMS_TABLE)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        //no-op
    }

    /**
     * Returns the album with [DEFAULT_ALBUM_ID].
     */
    fun getDefaultAlbum(): ImageAlbum {
        return getAlbum(DEFAULT_ALBUM_ID)
    }

    /**
     * Retrieve a single [ImageAlbum] with a given [albumId]
     * holding info about images.
     * @throws IllegalStateException if no such album was found
     */
    fun getAlbum(albumId: Long): ImageAlbum {
        // The filter is built by appending the id as text, e.g. 5 gives "id = 5"; rows come sorted
        // by name, so if several rows had this id the first by name would be read.
        val cursor = queryAlbums(SQL_WHERE_ALBUM_ID + albumId)

        var result: ImageAlbum? = null
        cursor.moveToFirst()
        // An empty result leaves the cursor after the last row, so result stays null and the
        // method throws below; AlbumInteractor.ensureTrashAlbum relies on that exception to detect
        // a missing default album.
        if (!cursor.isAfterLast) {
            result = readAlbum(cursor)
        }
        cursor.close()

        if (result != null) {
            return result
        } else {
            throw IllegalStateException("Cant get album with id " + albumId)
        }
    }


    /**
     * Returns every album sorted by name; the default album (id 1) is kept only when
     * includeDefault is true, and an empty table yields an empty list.
     */
    fun getAlbums(includeDefault: Boolean): MutableList<ImageAlbum> {
        val cursor = queryAlbums(null)

        val result = mutableListOf<ImageAlbum>()
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            val album = readAlbum(cursor)

            if (album.albumId != DEFAULT_ALBUM_ID) {
                result.add(album)
            } else if (includeDefault) {
                result.add(album)
            }
            cursor.moveToNext()
        }

        cursor.close()

        return result
    }

    fun deleteAlbum(albumId: Long): Boolean {
        val where = SQL_ALBUM_PK_COLUMN + "=" + albumId
        val rowsDeleted = writableDatabase.delete(TABLE_NAME, where, null)
        // True when at least one row matched; the album's media files are not touched here, and
        // AlbumInteractor.deleteAlbum moves its ids to the default album first.
        return rowsDeleted >= 1
    }

    /**
     * Ids come from the clock in milliseconds unless given; the default album is created with id 1
     * passed explicitly.
     */
    fun createAlbum(name: String, albumId: Long = currentTime()): ImageAlbum {
        val timestamp = System.currentTimeMillis()
        val values = ContentValues()
        values.put(ALBUM_ID, albumId)
        values.put(ALBUM_NAME, name)
        values.put(ALBUM_DATE_CREATE, timestamp)
        // The stored row starts with last-modified 0 and an empty id string, which readAlbum turns
        // into an empty list.
        values.put(ALBUM_DATE_LAST_MODIFIED, 0L)
        values.put(ALBUM_IMAGE_IDS, "")

        // insertOrThrow raises SQLException on failure instead of returning -1, so no album object
        // is returned for a row that was not written.
        writableDatabase.insertOrThrow(
            TABLE_NAME,
            null,
            values
        )
        return ImageAlbum(
            albumId,
            timestamp,
            timestamp,
            name,
            imageIds = emptyList()
        )
    }

    fun saveAlbum(album: ImageAlbum) = updateAlbum(album)

    /**
     * Writes every column from the album as given; passing false keeps album.updatedTime instead
     * of stamping the current time.
     */
    fun updateAlbum(album: ImageAlbum) {
        val values = toContentValues(album)
        updateAlbumValues(album.albumId, values, false)
    }

    /**
     * Removes every occurrence of each given id and ignores ids not in the album, e.g. [a, b, a,
     * c] minus [a] leaves [b, c]; throws IllegalStateException if the album does not exist.
     */
    fun removeImages(albumId: Long, imageIds: List<String>) {
        val album = getAlbum(albumId)
        val currentImages = mutableListOf<String>()
        currentImages.addAll(album.imageIds)
        currentImages.removeAll(imageIds)

        val values = ContentValues()
        values.put(ALBUM_IMAGE_IDS, joinImageIds(currentImages))

        updateAlbumValues(albumId, values, true)
    }

    fun currentTime() = System.currentTimeMillis()

    /**
     * Callers own the returned cursor and must close it; a null filter returns all rows, sorted by
     * name ascending.
     */
    fun queryAlbums(where: String?): Cursor {
        return writableDatabase.query(
            TABLE_NAME,
            null,
            where,
            null,
            null,
            null,
            "$ALBUM_NAME ASC"
        )
    }

    /**
     * Passing true also stamps the last-modified column with the current time.
     */
    fun renameAlbum(albumId: Long, name: String) {
        val values = ContentValues()
        values.put(ALBUM_NAME, name)

        updateAlbumValues(albumId, values, true)
    }

    /**
     * Example: [img_1, vid_2] becomes "img_1<>vid_2" and an empty list becomes ""; an id
     * containing "<>" would be split apart when read back.
     */
    fun joinImageIds(images: List<String>): String {
        return images.joinToString(ALBUM_IMAGE_IDS_DELIMITER)
    }

    fun addImagesToDefault(imageIds: List<String>) {
        addImages(DEFAULT_ALBUM_ID, imageIds)
    }

    /**
     * New ids go to the front, in the order given: existing [a, b] plus [c, d] gives [c, d, a, b].
     * Duplicates are not filtered, and a missing album throws IllegalStateException.
     */
    fun addImages(albumId: Long, imageIds: List<String>) {
        val album = getAlbum(albumId)
        val currentImages = mutableListOf<String>()
        currentImages.addAll(album.imageIds)
        currentImages.addAll(0, imageIds)

        val values = ContentValues()
        values.put(ALBUM_IMAGE_IDS, joinImageIds(currentImages))

        updateAlbumValues(albumId, values, true)
    }

    /**
     * Updates the row whose id matches, with the id bound as a query argument; returns true when
     * at least one row changed and false when no album has that id.
     */
    fun updateAlbumValues(albumId: Long, values: ContentValues, updateModifiedColumn: Boolean): Boolean {
        //to which table to perform update
        val table = TABLE_NAME

        //what to update
        val contentValues = values

        //what rows to update
        val where = SQL_ALBUM_PK_COLUMN + "=?"
        val whereArgs = arrayOf(albumId.toString())

        if (updateModifiedColumn) {
            //time stamp
            val timeStamp = System.currentTimeMillis()
            // This also writes into the caller's ContentValues, since contentValues and values are
            // the same instance.
            values.put(ALBUM_DATE_LAST_MODIFIED, timeStamp)
        }

        val rowsUpdated = writableDatabase.update(table, contentValues, where, whereArgs)

        //check if update was > 0
        return rowsUpdated >= 1
    }

    /**
     * Inverse of readAlbum; it includes the id column, so an update rewrites the id with the same
     * value.
     */
    fun toContentValues(album: ImageAlbum): ContentValues {
        val values = ContentValues()
        values.put(ALBUM_ID, album.albumId)
        values.put(ALBUM_NAME, album.name)
        values.put(ALBUM_DATE_CREATE, album.createdTime)
        values.put(ALBUM_DATE_LAST_MODIFIED, album.updatedTime)
        values.put(ALBUM_IMAGE_IDS, joinImageIds(album.imageIds))
        return values
    }

    fun readAlbum(cursor: Cursor): ImageAlbum {
        val id = cursor.getLong(cursor.getColumnIndexOrThrow(ALBUM_ID))
        val dateCreate = cursor.getLong(cursor.getColumnIndexOrThrow(ALBUM_DATE_CREATE))
        val dateLastModify = cursor.getLong(cursor.getColumnIndexOrThrow(ALBUM_DATE_LAST_MODIFIED))
        val name = cursor.getString(cursor.getColumnIndexOrThrow(ALBUM_NAME))

        val imagesString: String? = cursor.getString(cursor.getColumnIndexOrThrow(ALBUM_IMAGE_IDS))

        // A null or empty column means no images; without this check split would return a list
        // holding one empty string.
        val imageIds = if (imagesString.isNullOrEmpty()) {
            mutableListOf<String>()
        } else {
            imagesString.split(ALBUM_IMAGE_IDS_DELIMITER)
        }

        return ImageAlbum(
            name = name,
            imageIds = imageIds,
            albumId = id,
            createdTime = dateCreate,
            updatedTime = dateLastModify
        )
    }

    companion object {
        const val DATABASE_NAME = "quadevan_database"
        const val TABLE_NAME = "albums_images"

        /**
         * AlbumInteractor declares its own copy of this id with the same value, and the two must
         * stay equal.
         */
        const val DEFAULT_ALBUM_ID = 1L

        const val SQL_ALBUM_PK_COLUMN = "id"
        const val SQL_WHERE_ALBUM_ID = "$SQL_ALBUM_PK_COLUMN = "

        const val DATABASE_VERSION = 1
        const val ALBUM_IMAGE_IDS_DELIMITER = "<>"

        const val ALBUM_NAME = "name"

        const val ALBUM_ID = "id"
        const val ALBUM_IMAGE_IDS = "image_ids"
        const val ALBUM_DATE_CREATE = "date_create"
        const val ALBUM_DATE_LAST_MODIFIED = "date_last_modified"
        const val ALBUM_IS_LOCKED = "is_locked"

        const val SQL_CREATE_ITEMS_TABLE =
            "CREATE TABLE $TABLE_NAME ($ALBUM_ID INTEGER DEFAULT 0, $ALBUM_IS_LOCKED INTEGER DEFAULT 0, $ALBUM_DATE_CREATE INTEGER DEFAULT 0, $ALBUM_DATE_LAST_MODIFIED INTEGER DEFAULT 0, $ALBUM_IMAGE_IDS TEXT, $ALBUM_NAME TEXT);"
    }
}
