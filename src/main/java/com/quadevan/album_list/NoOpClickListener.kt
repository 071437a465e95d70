/*
 * Dialog button listener that does nothing, so the dialog simply closes.
 */
package com.quadevan.album_list

import android.content.DialogInterface

object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // noop
    }
}
