package app.cymelor

import android.content.DialogInterface

/** Click listener that does nothing; the dialog just closes. */
internal object NoOpDialogListener : android.content.DialogInterface.OnClickListener {
    /**
     * It holds no state, so one shared object serves every dialog.
     */
    override fun onClick(di: DialogInterface?, which: Int) {}
}
