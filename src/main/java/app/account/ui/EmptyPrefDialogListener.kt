/*
 * Shared no-op dialog listener: the button index is ignored and nothing runs.
 */
package app.account.ui

import android.content.DialogInterface

object EmptyPrefDialogListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {}
}
