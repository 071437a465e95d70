/*
 * Stateless dialog click handler whose onClick ignores both the dialog and the button.
 */
package app.album.ui

import android.content.DialogInterface

object DismissDialogListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) { }
}
