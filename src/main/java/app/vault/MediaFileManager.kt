/*
 * Stores, reads, exports and shares the vault's media as encrypted files in the app's private
 * storage. Full images and videos sit in the images directory under their ids, and square previews
 * sit in images_previews. Images and previews are JPEG bytes encrypted with the DekStore data key
 * in CBC mode, while videos are encrypted chunk by chunk in CFB mode. Reads go through
 * loadDecryptedBytes and loadBitmap, and getCachedPreview and getCachedResourceBitmap keep scaled
 * bitmaps in an LRU cache sized from the device's memory class. Export decrypts into public
 * DCIM/Camera, and sharing decrypts into cacheDir temp files that deleteTempShareFiles removes by
 * id.
 */
package app.vault

import android.app.ActivityManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.util.LruCache
import androidx.core.content.FileProvider
import com.quadevan.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.Collections
import kotlin.math.max
import kotlin.math.min

class MediaFileManager(private val context: Context, private val encryptor: DekStore) {

    private val logEnabled = true
    /**
     * Read-only views of the private logging flag, tag and DekStore, for other classes in the
     * module.
     */
    internal val loggingEnabled get() = logEnabled

    private val tag = "TAGG : " + MediaFileManager::class.java.simpleName
    internal val logTag get() = tag
    internal val cipher get() = encryptor
    private val jpegQuality = 80

    private val albumFolderName = "Camera"

    /**
     * Keys are sums of a name hash and a size hash. The limit counts bytes because
     * BitmapCache.sizeOf returns byteCount.
     */
    val bitmapCache: BitmapCache
    init {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memClass = activityManager.memoryClass
        val mb = 1024 * 1024
        if (logEnabled) Log.d(tag, "MemoryClass = $memClass")
        // Gives one eighth of the heap class in bytes. For example, a memoryClass of 256 gives 256
        // × 1048576 / 8 = 33554432 bytes of bitmaps.
        val cacheSize = memClass * mb / 8
        if (logEnabled) Log.d(tag, "Cache size = $cacheSize")

        bitmapCache = BitmapCache(cacheSize)
    }

    /**
     * Decode the image, downscale and rotate it, then save it and its preview encrypted
     */
    fun importImage(srcInputStream: FileInputStream, fileName: String, rotation: Float): Boolean {
        // The caller's stream is closed here, so it cannot be reused after the call.
        val originalBitmap = BitmapFactory.decodeStream(srcInputStream)
        srcInputStream.close()
        var bitmap = originalBitmap
        val bitmapSizeBefore = bitmap.byteCount
        if (logEnabled) Log.d(tag, "Original bitmap, width = ${bitmap.width}, height = ${bitmap.height}, size = ${bitmap.byteCount}")

        // Caps the longer side at 6000 px while keeping the aspect ratio. For 8000×4000 the scales
        // are 0.75 and 1.5, and the minimum of 0.75 gives 6000×3000. Images already within the cap
        // keep their size.
        val maxDimension = 6000f
        val maxXScale = maxDimension / bitmap.width
        val maxYScale = maxDimension / bitmap.height
        val scale = min(maxXScale, maxYScale)
        if (scale < 1) {
            val newWidth = Math.round(bitmap.width * scale)
            val newHeight = Math.round(bitmap.height * scale)
            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
        }
        if (logEnabled) Log.d(tag, "Scaled bitmap, width = ${bitmap.width}, height = ${bitmap.height}, size = ${bitmap.byteCount}")

        // TODO: How to catch OutOfMemory error at this place?
        if (rotation != 0f) {
            // Rotates by the given angle in degrees, such as the 90, 180 or 270 that
            // getExifRotation returns. This runs after downscaling, so the matrix works on the
            // smaller bitmap.
            val matrix = Matrix()
            matrix.postRotate(rotation)
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }

        // The full image and its 550 px square preview share the file name, one in images and one
        // in images_previews.
        saveEncryptedBitmap(bitmap, getImageFile(fileName))
        saveEncryptedBitmap(createCenterCropPreview(bitmap, 550f), getPreviewFile(fileName))

        // For right-angle rotations the pixel count is unchanged, so true means the 6000 px cap
        // shrank the image.
        return bitmap.byteCount < bitmapSizeBefore
    }



    /**
     * Takes the larger of the two scales, so the shorter side becomes size and the longer one
     * exceeds it. For example, 4000×3000 with size 550 gives max(0.1375, 0.1833) and 733×550.
     * Images smaller than size are scaled up.
     */
    fun scaleBitmap(bitmap: Bitmap, size: Float): Bitmap {
        val maxXScale = size / bitmap.width.toFloat()
        val maxYScale = size / bitmap.height.toFloat()
        val scale = max(maxXScale, maxYScale)
        val newWidth = Math.round(bitmap.width * scale)
        val newHeight = Math.round(bitmap.height * scale)
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
    }

    /**
     * Returns the stored bytes still encrypted; loadDecryptedBytes is the decrypting counterpart.
     */
    fun readEncryptedBytes(fileName: String): ByteArray {
        val imageFile = getImageFile(fileName)
        return File(imageFile.path).readBytes()
    }

    /**
     * Temp share copies live in cacheDir with a tmp_ prefix, and deleteTempShareFiles deletes them
     * by the same naming.
     */
    fun getTempImageFile(fileName: String): File = File(context.cacheDir, "tmp_${fileName}.jpg")
    fun getMediaFile(fileName: String) = getImageFile(fileName)

    fun getImageFile(fileName: String): File {
        return File(getImagesDir(), fileName)
    }

    /**
     * Maps the EXIF orientation to degrees for importImage. Flips, transposes, a missing tag and
     * an unreadable file all give 0.
     */
    fun getExifRotation(filePath: String): Float {
        val exif = try {
            ExifInterface(filePath)
        } catch (e: IOException) {
            Log.e("TAGG", "Error getting rotation parameter", e)
            return 0f
        }

        val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> 0f
        }
    }

    /**
     * Creates images_previews under filesDir on first use.
     */
    fun getPreviewFile(fileName: String): File {
        val dir = File(context.filesDir.absolutePath, "images_previews")
        if (!dir.exists()) {
            dir.mkdir()
        }
        return File(dir, fileName)
    }

    fun getTempVideoFile(fileName: String): File = File(context.cacheDir, "tmp_${fileName}.mp4")



    /**
     * Video ids differ from image ids only by the vid_ prefix, and sharing and temp-file naming
     * branch on it.
     */
    fun isVideoId(id: String) = id.startsWith("vid_")

    fun getImageCount(): Int = getImagesDir().list()?.size ?: 0
    /**
     * File names in images are the ids of both images and videos. A null listing gives an empty
     * list.
     */
    fun getImageIds(): List<String> = getImagesDir().list()?.let { if (it.isEmpty()) emptyList() else if (it.size == 1) listOf(it[0]) else it.toList() } ?: emptyList()

    fun getImagesDir(): File {
        val dir = File(context.filesDir.absolutePath, "images")
        if (!dir.exists()) {
            dir.mkdir()
        }
        return dir
    }

    /**
     * Names the file by the current time in milliseconds and creates it empty if absent. Two calls
     * in the same millisecond return the same file.
     */
    fun createIntruderPhotoFile(): File {
        val fileName = "${System.currentTimeMillis()}.jpg"
        val dir = File(context.filesDir.absolutePath, "intruder_photos")
        if (!dir.exists()) {
            dir.mkdir()
        }
        val imageFile = File(dir, fileName)
        if (!imageFile.exists()) imageFile.createNewFile()
        return imageFile
    }

    /**
     * Decrypts a stored video chunk by chunk into DCIM/Camera under exportedFileName. Returns true
     * once every chunk is written.
     */
    fun exportVideo(videoId: String, exportedFileName: String): Boolean {
        val file = getImageFile(videoId)

        val stream = FileInputStream(file)

        val mediaStreamUri: Uri

        val outputStream: OutputStream
        // On Q and later the file goes through MediaStore under DCIM/Camera, and the method
        // returns false, the stored video closed, if the insert or the open gives null. Older
        // versions write straight into public DCIM/Camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val resolver = context.contentResolver
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, exportedFileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
                put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + albumFolderName)
            }

            // false.also { stream.close() } closes the source stream before returning, because the
            // use blocks below are never reached on this path.
            mediaStreamUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues) ?: return false.also { stream.close() }
            outputStream = resolver.openOutputStream(mediaStreamUri) ?: return false.also { stream.close() }
            if (logEnabled) Log.d(tag, "Exporting video to $mediaStreamUri")
        } else {
            val directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + albumFolderName
            val dir = File(directory)
            if (!dir.exists()) {
                dir.mkdir()
            }
            val newFile = File(directory, exportedFileName)

            outputStream = FileOutputStream(newFile)
            if (logEnabled) Log.d(tag, "Exporting video to ${newFile.path}")
        }

        // Reads up to 2 MiB at a time, the same chunk size saveEncryptedVideo uses. Each buffer
        // goes through decryptVideoData, and only the first read bytes of the result are written.
        val buffer = ByteArray(1024 * 1024 * 2)
        var read: Int
        // The nested use blocks close both streams even if a read, a decryption or a write throws.
        stream.use { outputStream.use {
            while (stream.read(buffer).also { read = it } != -1) {
                val out = encryptor.decryptVideoData(buffer)
                outputStream.write(out, 0, read)
            }
        } }

        if (logEnabled) Log.d(tag, "Exported video file: $videoId")
        return true
    }

    /**
     * Stores bytes that arrive already encrypted, unchanged, and decrypts them only to build the
     * preview. Decryption runs before the write, so if it throws, no file is written.
     */
    fun saveEncryptedImage(imageId: String, encryptedBytes: ByteArray) {
        try {
            val decryptedBytes = encryptor.decryptData(encryptedBytes)
            writeAndClose(encryptedBytes, FileOutputStream(getImageFile(imageId)))
            val bitmap = BitmapFactory.decodeByteArray(decryptedBytes, 0, decryptedBytes.size)
            saveEncryptedBitmap(createCenterCropPreview(bitmap, 550f), getPreviewFile(imageId))
        } catch (e: IOException) {
            Log.e(tag, "Error saving file", e)
            // Logged and rethrown, so callers still see the failure.
            throw e
        }
    }

    /**
     * Encrypts a video in 2 MiB chunks with CFB, using imageKey when given and otherwise the
     * DekStore data key. Each chunk is encrypted on its own, and the first read bytes of the
     * result are written.
     */
    fun saveEncryptedVideo(inputStream: FileInputStream, videoId: String, imageKey: ByteArray? = null) {
        val outputStream = FileOutputStream(getImageFile(videoId))

        val buffer = ByteArray(1024 * 1024 * 2)
        var read: Int
        inputStream.use { outputStream.use {
            while (inputStream.read(buffer).also { read = it } != -1) {
                val encrypted = if (imageKey != null) encryptor.encrypt(imageKey, buffer, DekStore.AES_CFB_PADDING) else encryptor.encrypt(encryptor.getDataKey(), buffer, DekStore.AES_CFB_PADDING)
                outputStream.write(encrypted, 0, read)
            }
        } }

        if (logEnabled) Log.d(tag, "Saved new video file: $videoId")
    }


    /**
     * sizeOf returns byte counts, so maxSize is a byte budget. A null bitmap counts as zero.
     */
    class BitmapCache(maxSize: Int) : LruCache<Int, Bitmap>(maxSize) {
        override fun sizeOf(type: Int, bitmap: Bitmap?): Int {
            return bitmap?.byteCount ?: 0
        }
    }

    /**
     * A single video is decrypted to a temp .mp4 and sent with ACTION_SEND. Otherwise each id is
     * decrypted as an image to a temp .jpg, and all are sent together with ACTION_SEND_MULTIPLE.
     * Returns null when a temp file cannot be made.
     */
    fun buildShareIntent(mediaFilesId: List<String>): Intent? {
        return if (mediaFilesId.size == 1 && isVideoId(mediaFilesId[0])) {
            val file = decryptToTempFile(mediaFilesId[0])
            if (file != null) {
                val uri = FileProvider.getUriForFile(context, "com.quadevan.provider", file)

                Intent().apply {
                    action = Intent.ACTION_SEND
                    data = uri
                    putExtra(Intent.EXTRA_STREAM, uri)
                    type = "video/mp4"
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                }
            } else null
        } else {
            val uris = ArrayList<Uri>()

            for (imageId in mediaFilesId) {
                // A video among several ids returns an intent carrying only the custom action
                // error_share_multiple_video, which lets the caller tell this case apart from a
                // share.
                if (isVideoId(imageId) && mediaFilesId.size > 1) {
                    return Intent().apply {
                        action = "error_share_multiple_video"
                    }
                }

                // Type 1 reads the full image, not the preview.
                val bytes = loadDecryptedBytes(imageId, 1)
                val file = getTempImageFile(imageId)
                val wasCreated = try {
                    FileOutputStream(file).use { it.write(bytes) }
                    true
                } catch (e: IOException) {
                    Log.e(tag, "Error creating tmp open file", e)
                    false
                }

                // One failed write returns null and drops the URIs already gathered. Earlier temp
                // files stay until deleteTempShareFiles removes them.
                if (wasCreated) {
                    uris.add(FileProvider.getUriForFile(context, "com.quadevan.provider", file))
                } else return null
            }

            Intent().apply {
                action = Intent.ACTION_SEND_MULTIPLE
                putExtra(Intent.EXTRA_STREAM, uris)
                type = "image/jpeg"
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            }
        }
    }

    /**
     * Decrypts a stored video into cacheDir as tmp_<id>.mp4, with the same chunking as
     * exportVideo. Any exception is logged and turns into null.
     */
    fun decryptToTempFile(mediaFileId: String): File? {
        return try {
            if (logEnabled) Log.d(tag, "Creating tmp file...")
            val stream = FileInputStream(getImageFile(mediaFileId))

            val file = getTempVideoFile(mediaFileId)
            val outputStream = FileOutputStream(file)

            val buffer = ByteArray(1024 * 1024 * 2)
            var read: Int
            stream.use { outputStream.use {
                while (stream.read(buffer).also { read = it } != -1) {
                    // TODO: Optimize: avoid creating new buffer in each iteration
                    val out = encryptor.decryptVideoData(buffer)
                    outputStream.write(out, 0, read)
                }
            } }

            if (logEnabled) Log.d(tag, "Tmp file is CREATED")

            file
        } catch (e: Exception) {
            Log.e(tag, "Error creating tmp file", e)
            null
        }
    }

    /**
     * Read bitmap, encrypt and save
     */
    fun saveEncryptedBitmap(bitmap: Bitmap, output: File) {
        val stream = FileOutputStream(output)
        val outputStream = ByteArrayOutputStream()

        // Re-encodes as JPEG at quality 80 before encryption, so stored images are lossy whatever
        // the source format.
        bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, outputStream)
        val byteArray = outputStream.toByteArray()

        // Bitmaps use the data key in CBC mode, while video chunks use CFB. loadDecryptedBytes
        // reads them back through decryptData.
        val encryptedBytes = encryptor.encrypt(encryptor.getDataKey(), byteArray, DekStore.AES_CBC_PADDING)
        writeAndClose(encryptedBytes, stream)

        if (logEnabled) Log.d(tag, "Saved new bitmap: ${output.name}")
    }

    fun readMedia(fileName: String, type: Int) = loadDecryptedBytes(fileName, type)

    // Type 2 reads the preview file, any other type the full image
    fun loadDecryptedBytes(fileName: String, type: Int): ByteArray {
        val encryptedBytes = if (type == 2) getPreviewFile(fileName).readBytes() else readEncryptedBytes(fileName)
        return encryptor.decryptData(encryptedBytes)
    }

    fun writeBytes(bytes: ByteArray, stream: FileOutputStream) = writeAndClose(bytes, stream)

    /**
     * Takes ownership of the given stream and closes it after writing.
     */
    fun writeAndClose(bytes: ByteArray, stream: FileOutputStream) {
        stream.write(bytes)
        stream.flush()
        stream.close()
    }

    /**
     * Decodes the full image and re-encodes it as JPEG at quality 80 into DCIM/Camera. Returns
     * false if the image cannot be loaded, if the MediaStore insert or open gives null, or if
     * compress fails.
     */
    fun exportImage(imageId: String, exportedFileName: String): Boolean {
        val bitmap = loadBitmap(imageId, 1) ?: return false

        val mediaStreamUri: Uri?

        val outputStream: OutputStream
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val resolver = context.contentResolver
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, exportedFileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                // The relative_path column is common to all MediaStore media, so the Video
                // constant also fills this image row.
                put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + albumFolderName)
            }

            mediaStreamUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            outputStream = resolver.openOutputStream(mediaStreamUri ?: return false) ?: return false
        } else {
            val directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + albumFolderName
            val dir = File(directory)
            if (!dir.exists()) {
                dir.mkdir()
            }
            val newFile = File(directory, exportedFileName)

            outputStream = FileOutputStream(newFile)
        }

        val isExportSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, outputStream)

        outputStream.flush()
        outputStream.close()
        return isExportSuccess
    }

    /**
     * Removes the stored file and its preview, skipping either one that does not exist.
     */
    fun deleteMedia(mediaFileId: String) {
        val imageFile = getImageFile(mediaFileId)
        if (imageFile.exists()) imageFile.delete()

        val previewFile = getPreviewFile(mediaFileId)
        if (previewFile.exists()) previewFile.delete()
    }

    /**
     * Returns intruder photos newest first. A missing directory gives an empty list.
     */
    fun listIntruderPhotos(): List<File> {
        val dir = File(context.filesDir.absolutePath, "intruder_photos")
        val files = (dir.listFiles()?.toMutableList() ?: ArrayList<File>()).apply {
            if (this.size > 1) {
                Collections.sort(this, FileAgeComparator)
            }
        }

        return files
    }

    fun deleteTempShareFiles(imageIds: List<String>) {
        imageIds.forEach {
            val file = if (isVideoId(it)) getTempVideoFile(it) else getTempImageFile(it)
            if (file.exists()) {
                file.delete()
                if (logEnabled) Log.d(tag, "Tmp share file deleted: $it")
            }
        }
    }

    /**
     * Sorts by lastModified, descending. A positive file2 − file (file is older) maps to 1, so
     * newer files come first. The Long difference is reduced to its sign because compare must
     * return an Int.
     */
    private object FileAgeComparator: Comparator<File> {
        override fun compare(file: File, file2: File) = (file2.lastModified() - file.lastModified()).let { if (it > 0) 1 else if (it == 0L) 0 else -1 }
    }

    fun getErrorPreview(size: Float) = getCachedResourceBitmap(R.drawable.placeholder_error, "error_preview", size)

    /**
     * Scales so the shorter side equals size, then crops the central square. For 733×550, x = 366
     * − 275 = 91, giving a 550×550 crop.
     */
    fun createCenterCropPreview(originalBitmap: Bitmap, size: Float): Bitmap {
        val bitmap = scaleBitmap(originalBitmap, size)
        if (logEnabled) Log.d(tag, "Creating bitmap preview with size = $size")

        return if (bitmap.width >= bitmap.height) {
            Bitmap.createBitmap(bitmap, bitmap.width / 2 - bitmap.height / 2, 0, bitmap.height, bitmap.height)
        } else {
            Bitmap.createBitmap(bitmap, 0, bitmap.height / 2 - bitmap.width / 2, bitmap.width, bitmap.width)
        }
    }

    /**
     * Returns null for a null id, a missing file or an OutOfMemoryError while loading. Other
     * exceptions, such as those from decryption, propagate to the caller.
     */
    fun loadBitmap(imageId: String?, type: Int): Bitmap? {
        if (imageId == null) return null

        return try {
            val decryptedBytes = loadDecryptedBytes(imageId, type)
            BitmapFactory.decodeByteArray(decryptedBytes, 0, decryptedBytes.size)
        } catch (e: FileNotFoundException) {
            Log.e(tag, "FileNotFoundException: ${e.message}")
            null
        } catch (e: OutOfMemoryError) {
            Log.e(tag, "Out of memory error while loading $imageId", e)
            null
        }
    }

    /**
     * Deletes every file in intruder_photos but keeps the directory.
     */
    fun deleteIntruderPhotos() {
        (File(context.filesDir.absolutePath, "intruder_photos").listFiles() ?: emptyArray()).forEach {
            it.delete()
        }
    }

    /**
     * The key is uid.hashCode() plus size.hashCode(), so the same resource at another size is
     * cached separately. A hit returns the cached bitmap object itself.
     */
    fun getCachedResourceBitmap(imageRes: Int, uid: String, size: Float): Bitmap {
        val key = uid.hashCode() + size.hashCode()

        val cachedBitmap = bitmapCache.get(key)
        if (cachedBitmap != null) return cachedBitmap

        val originalBitmap = BitmapFactory.decodeResource(context.resources, imageRes)
        val scaledBitmap = scaleBitmap(originalBitmap, size)

        bitmapCache.put(key, scaledBitmap)

        return scaledBitmap
    }

    /**
     * Type 2 loads the stored preview and only scales it. Other types load the full image and
     * build a center-cropped square. The key ignores type, so later calls for the same name and
     * size get whichever type was cached first.
     */
    fun getCachedPreview(fileName: String, size: Float, type: Int): Bitmap? {
        val key = fileName.hashCode() + size.hashCode()

        val bitmap = bitmapCache.get(key)
        if (bitmap != null) return bitmap

        val originalBitmap = loadBitmap(fileName, type) ?: return null
        val scaledBitmap = if (type != 2) createCenterCropPreview(originalBitmap, size) else scaleBitmap(originalBitmap, size)

        bitmapCache.put(key, scaledBitmap)
        return scaledBitmap
    }
}
