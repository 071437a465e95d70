/*
 * Groups small media and permission helpers in MediaChecks, reached through the single shared
 * checks instance.
 */
package app.core

import android.content.pm.PackageManager
import android.content.res.Resources
import android.util.DisplayMetrics

class MediaUtils {

    class MediaChecks {

        fun isVideoId(mediaItemId: String): Boolean {
            return mediaItemId.startsWith("vid_")
        }

        fun allGranted(grantResults: IntArray): Boolean {
            return when {
                // An empty result array, as delivered when a permission request is interrupted,
                // counts as denied.
                grantResults.isEmpty() -> false
                else -> {
                    !grantResults.any { it != PackageManager.PERMISSION_GRANTED }
                }
            }
        }

        fun dpToPx(resources: Resources, dp: Int): Int {
            // Scales by densityDpi over 160, e.g. 16 dp at 480 dpi gives 48 px.
            return Math.round(dp * (resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT))
        }

    }

    companion object {
        val checks = MediaChecks()
    }

}
