/*
 * Keeps an AES data key in memory and persists it in preferences only after encrypting it under a
 * master key built in code. getDataKey is the entry point: it returns the cached key, else
 * decrypts the stored one, else generates and stores a new key. decryptData and decryptVideoData
 * rely on that chain for their key. encrypt and decrypt share one fixed IV, so data encrypted here
 * decrypts here with the same key and mode. A PIN hashing helper sits alongside.
 */
package app.vault

import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class DekStore(private val prefManager: VaultPreferences) {

    /**
     * Both keys are filled lazily on first use and then reused for the life of the instance.
     */
    private var masterKey: ByteArray? = null
    private var dataKey: ByteArray? = null

    companion object {
        private val TAG: String = "TAGGG : " + DekStore::class.java.simpleName

        const val HASH_ALGORITHM = "SHA1"

        @JvmField
        val IV = byteArrayOf(2, -116, -3, 85, -94, 1, -105, -49, 87, 22, 32, -53, 85, 32, -101, -19)
        /** algorithm for data encryption / decryption */
        const val AES_ALGORITHM = "AES"
        /**
         * CBC with PKCS7 padding grows output to a whole number of 16-byte blocks; CFB with no
         * padding keeps output the same length as input.
         */
        const val AES_CBC_PADDING = "AES/CBC/PKCS7Padding"
        const val AES_CFB_PADDING = "AES/CFB/NoPadding"
        /** in Byte --> 32 = 256 bit */
        const val KEY_BYTES = 32
    }

    fun getEncodedDataKey(): String {
        return Base64.encodeToString(getDataKey(), Base64.DEFAULT)
    }

    /**
     * Returns the SHA1 digest of the PIN's bytes as Base64, trimmed because Base64.DEFAULT ends
     * its text with a line break; returns null only if the algorithm is unavailable.
     */
    fun hashPin(pin: String): String? {
        val pinAsBytes: ByteArray

        try {
            val digest = MessageDigest.getInstance(HASH_ALGORITHM);
            digest.reset()

            pinAsBytes = pin.toByteArray()
            digest.update(pinAsBytes)

            return Base64.encodeToString(digest.digest(),Base64.DEFAULT).trim { it <= ' ' }

        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        return null
    }

    fun getMasterKey(): ByteArray {
        // The key is the byte-wise XOR of two decoded constants, computed once and then cached.
        if (masterKey == null) {
            val keyPrefix = Base64.decode("m4xA7WIS2NcC8f3KlyArWg==", Base64.DEFAULT)
            val keySuffix = Base64.decode("V8+bSFWiqPCwP0K017DLAQ==", Base64.DEFAULT)
            val key = ByteArray(keyPrefix.size)
            for (`i` in keySuffix.indices) {
                key[`i`] = (keyPrefix[`i`].toInt() xor keySuffix[`i`].toInt()).toByte()
            }
            masterKey = key
        }
        return masterKey!!
    }

    fun getDataKey(): ByteArray {
        if (dataKey != null) {
            return dataKey!!
        }
        // The stored value is decoded from Base64 and decrypted under the master key in CBC mode;
        // a wrong key or corrupt value surfaces as IllegalStateException from decrypt.
        val dataKeyBase64 = prefManager.getDataEncryptionKey()
        if (dataKeyBase64 != null) {
            val dataKeyEncrypted = decodeBase64(dataKeyBase64)
            val dataKey = decrypt(getMasterKey(), dataKeyEncrypted, AES_CBC_PADDING)
            this.dataKey = dataKey
        } else {
            // generateDataKey sets the dataKey field itself, so the return below is non-null on
            // both branches.
            generateDataKey()
        }
        return dataKey!!
    }

    fun setDataKey(dataKey: ByteArray) {
        this.dataKey = dataKey
    }

    fun decryptVideoData(encryptedDataBytes: ByteArray): ByteArray {
        return decrypt(getDataKey(), encryptedDataBytes, AES_CFB_PADDING)
    }

    fun decryptData(encryptedDataBytes: ByteArray): ByteArray {
        return decrypt(getDataKey(), encryptedDataBytes, AES_CBC_PADDING)
    }

    fun encryptWithKey(dek: ByteArray, openDataBytes: ByteArray): ByteArray {
        return encrypt(dek, openDataBytes, AES_CBC_PADDING)
    }

    fun generateDataKey() {
        val dataKey: ByteArray
        try {
            val generator = KeyGenerator.getInstance(AES_ALGORITHM)
            // 32 bytes times 8 bits per byte requests a 256-bit AES key.
            generator.init(KEY_BYTES * java.lang.Byte.SIZE)//256
            val secretKey = generator.generateKey()
            dataKey = (secretKey as SecretKeySpec).encoded
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            throw IllegalStateException("Can not generate new data encryption key", e)
        }
        this.dataKey = dataKey
        // Persists the new key in encrypted form so it is not held only in memory.
        storeDataKey(dataKey)
    }

    fun storeDataKey(dataKey: ByteArray) {
        // Example: a 32-byte key is a multiple of the 16-byte block, so PKCS7 adds a full padding
        // block and the ciphertext is 48 bytes before Base64.
        val dataEncryptionKey = encrypt(getMasterKey(), dataKey, AES_CBC_PADDING)
        val dataEncryptionKeyEncoded = Base64.encodeToString(dataEncryptionKey, Base64.DEFAULT)
        // apply() writes asynchronously, so the value may not yet be on disk when this returns.
        prefManager.sharedPreferences.edit().putString("data_encryption_key", dataEncryptionKeyEncoded).apply()
    }

    /*
       ----------------------------specific functions to en-/decrypt----------------------------
    */
    fun encrypt(dekBytes: ByteArray, openDataBytes: ByteArray?, type: String = AES_CBC_PADDING): ByteArray {
        val encryptedData: ByteArray

        try {
            val secretKey = SecretKeySpec(dekBytes, AES_ALGORITHM)
            val cipher = Cipher.getInstance(type)
            // decrypt uses the same fixed IV; a ciphertext only decrypts correctly with the same
            // key, mode and IV.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey,IvParameterSpec(IV))

            encryptedData = cipher.doFinal(openDataBytes)

        } catch (e: Exception) {
            e.printStackTrace()
            throw IllegalStateException("Can not encrypt with AES", e)
        }
        return encryptedData
    }

    fun decrypt(dataKeyBytes: ByteArray, encryptedDataBytes: ByteArray, type: String): ByteArray {
        val decryptedData: ByteArray

        try {
            val secretKey = SecretKeySpec(dataKeyBytes, AES_ALGORITHM)
            val cipher = Cipher.getInstance(type)
            cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(IV) )
            // With CBC a wrong key usually fails here on bad padding; with CFB it yields garbled
            // bytes without an error.
            decryptedData = cipher.doFinal(encryptedDataBytes)
        } catch (e: Exception) {
            e.printStackTrace()
            throw IllegalStateException("Can not decrypt with AES", e)
        }
        return decryptedData
    }

    fun decodeBase64(string: String): ByteArray {
        return Base64.decode(string, Base64.DEFAULT)
    }
}
