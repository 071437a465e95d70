package app.album.ui

import android.content.DialogInterface

/**
 * Custom click listener that does nothing.
 */
object NoOpClickListener : DialogInterface.OnClickListener {
    /**
     * Gives a dialog button that only closes the dialog, with no other action.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // do nothing
    }
}
