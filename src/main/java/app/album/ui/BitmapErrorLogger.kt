package app.album.ui

import android.util.Log

/**
 * Logs an error message on failed loading of bitmaps.
 */
object BitmapErrorLogger : rx.functions.Action1<Throwable> {
    override fun call(t: Throwable?) {

        // The argument must be a Throwable, or this cast throws.
        Log.w(
            "TAGG",
            "Error loading bitmap: " + (t as Throwable).message
        )
    }
}
