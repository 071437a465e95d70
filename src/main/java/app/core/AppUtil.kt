package app.core

import android.content.Context
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.quadevan.BuildConfig

/**
 * App-wide helpers: the version shown in feedback and about, the keyboard, and the SDK checks for
 * light system bars.
 */
class AppUtil(private val context: Context) {

    val versionName: String
        get() = BuildConfig.VERSION_NAME

    fun hideKeyboard(view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    companion object {
        /**
         * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from Android 6.0.
         */
        @JvmStatic
        fun isLightStatusBarSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

        /**
         * SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists from Android 8.0.
         */
        @JvmStatic
        fun isLightNavigationBarSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }
}
