/*
 * Empty button listener, because AlertDialog dismisses itself after a button click.
 */
package com.quadevan.trash

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Do nothing
    }
}
