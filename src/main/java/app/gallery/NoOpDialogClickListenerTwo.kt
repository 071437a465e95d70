/*
 * A singleton dialog click handler with an empty body that ignores the dialog and the pressed
 * button.
 */
package app.gallery

import android.content.DialogInterface

object NoOpDialogClickListenerTwo : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {

    }
}
