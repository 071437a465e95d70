package app.security2

import android.content.DialogInterface

/** Click listener that does nothing; the dialog just closes. */
internal object DismissListener : DialogInterface.OnClickListener {
    /**
     * It behaves the same as NoOpListener: the dialog closes itself.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {}
}
