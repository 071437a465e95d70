/*
 * Holds a data encryption key as base64 text and offers a factory for a blank instance.
 */
package app.data.model

class DataEncryptionKey(val dekBase64: String) {
    companion object {
        fun empty(): DataEncryptionKey = DataEncryptionKey("")
    }
}
