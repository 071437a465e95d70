/*
 * Routes clicks from the image-limit dialog's buttons. Each click starts the matching screen
 * through the dialog's companion helpers, then dismisses the dialog.
 */
package app.album.ui

import android.view.View

// id 0 opens the premium screen, id 1 opens the trash
class ButtonListener(val id: Int, val dialog: ImageLimitDialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Any id other than 0 or 1 throws, so only those two may be passed in.
        when (id) {
            0 -> {
                ImageLimitDialog.openPremium(dialog)
                dialog.dismiss()
            }
            1 -> {
                ImageLimitDialog.openTrash(dialog)
                dialog.dismiss()
            }
            else -> throw NullPointerException()
        }
    }
}
