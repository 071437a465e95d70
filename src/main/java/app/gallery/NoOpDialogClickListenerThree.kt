/*
 * A shared dialog click handler whose onClick does nothing with the dialog or the button index.
 */
package app.gallery

import android.content.DialogInterface

object NoOpDialogClickListenerThree : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {

    }
}
