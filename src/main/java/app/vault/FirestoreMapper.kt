/*
 * Converts albums and the user's data encryption key between model objects and Firestore field
 * maps. Writing and reading share the same private key names, so albumToMap's output is what
 * toAlbum reads back, and accountToMap pairs with toAccount.
 */
package app.vault

import com.google.firebase.firestore.DocumentSnapshot

import app.data.model.ImageAlbum
import app.data.model.DataEncryptionKey

class FirestoreMapper() {

    private val idKey = "id"

    private val dateCreateKey = "date_create"

    private val dateLastModifiedKey = "date_last_modified"

    private val nameKey = "name"

    private val imageIdsKey = "image_ids"

    private val dekKey = "dek_base_64"

    fun albumToMap(album: ImageAlbum): Map<String, *> {
        val result = HashMap<String, Any>()
        result[idKey] = album.albumId
        result[dateCreateKey] = album.createdTime
        result[dateLastModifiedKey] = album.updatedTime
        result[nameKey] = album.name
        result[imageIdsKey] = album.imageIds

        return result
    }

    fun toAlbum(albumSnapshot: DocumentSnapshot): ImageAlbum {
        // Firestore returns stored integers as Long; a missing or differently typed id, date or
        // name field makes these casts throw.
        val id = albumSnapshot.get(idKey) as Long
        val dateCreate = albumSnapshot.get(dateCreateKey) as Long
        val dateLastModified = albumSnapshot.get(dateLastModifiedKey) as Long
        val name = albumSnapshot.get(nameKey) as String
        // A missing or non-list image_ids field reads as an empty list.
        val imageIds = albumSnapshot.get(imageIdsKey) as? List<String> ?: emptyList()


        return ImageAlbum(
            id,
            dateCreate,
            dateLastModified,
            name,
            imageIds
        )
    }

    fun accountToMap(dek: DataEncryptionKey): Map<String, *> {
        val result = HashMap<String, Any>()
        // The account document holds only this field.
        result[dekKey] = dek.dekBase64

        return result
    }

    fun toAccount(accountSnapshot: DocumentSnapshot): DataEncryptionKey {
        val dekBase64 = accountSnapshot.get(dekKey) as String


        return DataEncryptionKey(
            dekBase64
        )
    }
}
