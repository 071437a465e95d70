/*
 * A dialog click handler with an empty body, so clicking its button runs no app code.
 */
package app.gallery

import android.content.DialogInterface

object NoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {

    }
}
