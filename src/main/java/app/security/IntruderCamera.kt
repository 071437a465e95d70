/*
 * Finds the front-facing camera with the old android.hardware.Camera API, opens it with a
 * throwaway preview texture and takes one picture. The JPEG callback writes the bytes to a new
 * file from MediaFileManager, sets the show_intruder_warning preference and releases the camera.
 */
package app.security

import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.util.Log
import app.vault.MediaFileManager
import app.vault.VaultPreferences

/**
 * Takes one silent photo with the front camera, stores it as an intruder photo and flags the
 * warning that the album list shows next.
 */
@Suppress("DEPRECATION")
class IntruderCamera(private val context: Context,
                     private val prefManager: VaultPreferences,
                     private val mediaHelper: MediaFileManager) {

    /**
     * Because this is false, none of the Log calls below run.
     */
    val logEnabled = false
    val tag = "TAGGG : ${IntruderCamera::class.java.simpleName}"

    /**
     * Scans camera ids in order and returns the first front-facing one, or -1 when there is none.
     * It is recomputed on every read.
     */
    private val frontCameraId: Int
        get() {
            val info = Camera.CameraInfo()
            for (id in 0 until Camera.getNumberOfCameras()) {
                Camera.getCameraInfo(id, info)
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) return id
            }
            return -1
        }

    val hasFrontCamera: Boolean
        get() = frontCameraId >= 0

    /**
     * If opening the camera or starting the preview throws a RuntimeException, it is caught here
     * and the call simply returns without a photo.
     */
    fun takePicture() {
        try {
            val camera = Camera.open(frontCameraId)
            // The old API needs a preview surface and a running preview before takePicture, hence
            // the unattached SurfaceTexture.
            camera.setPreviewTexture(SurfaceTexture(0))
            camera.startPreview()
            camera.takePicture(null, null, Camera.PictureCallback { data, _ ->
                savePhoto(data)
                // The camera is released in this callback, after the photo has been saved.
                camera.release()
            })
        } catch (e: RuntimeException) {
            if (logEnabled) Log.e(tag, "Intruder picture failed", e)
        }
    }

    private fun savePhoto(data: ByteArray) {
        mediaHelper.createIntruderPhotoFile().writeBytes(data)
        prefManager.prefs.edit().putBoolean("show_intruder_warning", true).apply()
        if (logEnabled) Log.d(tag, "Intruder picture saved")
    }
}
