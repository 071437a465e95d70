/*
 * Logs a failed thumbnail load as a warning and changes no view.
 */
package app.albumlist

import android.util.Log

object BitmapErrorAction : rx.functions.Action1<Throwable> {
    override fun call(o: Throwable) {
        Log.w("TAGG", "Error loading bitmap: " + o.message)
    }
}
