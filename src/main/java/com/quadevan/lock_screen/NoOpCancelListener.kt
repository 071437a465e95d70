/*
 * Dialog button listener with an empty body, so the button only dismisses its dialog.
 */
package com.quadevan.lock_screen

import android.content.DialogInterface

object NoOpCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // NO OP
    }
}
