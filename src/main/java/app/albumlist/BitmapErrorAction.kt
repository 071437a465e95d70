package app.albumlist

import android.util.Log

/**
 * Only logs. The row keeps whatever image it already shows.
 */
object BitmapErrorAction : b0.g.b<Any?> {
    override fun call(o: Any?) {
        val throwable = o as Throwable?
        Log.w("TAGG", "Error loading bitmap: " + throwable!!.message)
    }
}
