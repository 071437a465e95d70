package app.security2

import android.content.DialogInterface

/** Click listener that does nothing; the dialog just closes. */
internal object NoOpListener : DialogInterface.OnClickListener {
    /**
     * It holds no state, so one shared object serves any dialog.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {}
}
