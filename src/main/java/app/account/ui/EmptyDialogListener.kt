/*
 * Shared no-op dialog listener: any button press triggers no extra work.
 */
package app.account.ui

import android.content.DialogInterface

object EmptyDialogListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, i: Int) {}
}
