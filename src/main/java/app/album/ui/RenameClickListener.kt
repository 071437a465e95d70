/*
 * Applies the name typed in the rename dialog. It updates the presenter's album in memory, then
 * the database, then the backend, and finally sets the toolbar title and an OK result.
 */
package app.album.ui

import android.app.Activity
import android.content.DialogInterface
import android.widget.EditText
import com.quadevan.album.AlbumActivity

class RenameClickListener(val activity: AlbumActivity, val nameInput: EditText) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val name = nameInput.text.toString()
        activity.apply {
            val p = presenter
            // With no album on the presenter nothing is stored, yet the title and the result still
            // change.
            p.album?.name = name
            p.album?.let { album ->
                val interactor = p.dataInteractor
                interactor.dbHelper.renameAlbum(album.albumId, album.name)
                interactor.backendInteractor.uploadAlbum(album)

            }
            toolbar?.title = name
            setResult(Activity.RESULT_OK)
        }
    }
}
