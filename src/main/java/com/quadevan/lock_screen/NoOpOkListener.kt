/*
 * Dialog button listener that does nothing, used where a button needs no action beyond dismissal.
 */
package com.quadevan.lock_screen

import android.content.DialogInterface

object NoOpOkListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // NO OP
    }
}
