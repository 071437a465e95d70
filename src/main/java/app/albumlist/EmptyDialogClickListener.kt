/*
 * Dialog button handler that ignores both the dialog and the pressed button.
 */
package app.albumlist

import android.content.DialogInterface

object EmptyDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {}
}
