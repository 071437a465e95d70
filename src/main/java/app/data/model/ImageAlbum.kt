/*
 * Gives an image album, with its ID, timestamps, name and image ID list, a Parcelable form so it
 * can be passed through an Android Parcel. writeToParcel and ImageAlbumCreator form a matched pair
 * that must read fields in the same order they are written.
 */
package app.data.model

import android.os.Parcel
import android.os.Parcelable

class ImageAlbum(
    val albumId: Long,
    var createdTime: Long,
    var updatedTime: Long,
    var name: String,
    var imageIds: List<String>
) : Parcelable {

    /**
     * The write order is album ID, created time, updated time, name, then image IDs;
     * createFromParcel reads in that same order, so changing either side alone corrupts the album.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(albumId)
        dest.writeLong(createdTime)
        dest.writeLong(updatedTime)
        dest.writeString(name)
        dest.writeStringList(imageIds)
    }

    override fun describeContents(): Int = 0

    class ImageAlbumCreator : Parcelable.Creator<ImageAlbum> {
        /**
         * A null name comes back as an empty string, and the image IDs are read into a new
         * ArrayList.
         */
        override fun createFromParcel(parcel: Parcel): ImageAlbum =
            ImageAlbum(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString() ?: "",
                ArrayList<String>().apply { parcel.readStringList(this) })

        override fun newArray(size: Int): Array<ImageAlbum?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = ImageAlbumCreator()
    }
}
