/*
 * Routes a dialog option click to AlbumActivity: index 0 calls onPickClick, index 1 calls
 * onCameraClick, and any other index does nothing.
 */
package app.album.ui

import android.content.DialogInterface
import com.quadevan.album.AlbumActivity

/**
 * Dispatches the option chosen in the dialog.
 */
class AlbumChoiceListener(
    private val activity: AlbumActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (which) {
            0 -> AlbumActivity.onPickClick(activity)

            1 -> AlbumActivity.onCameraClick(activity)
        }
    }
}
