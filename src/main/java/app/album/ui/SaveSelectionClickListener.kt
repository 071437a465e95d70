/*
 * Moves the selected images into the presenter's album, with reload or error callbacks. Then the
 * selection is cleared and the result is set to OK.
 */
package app.album.ui

import android.app.Activity
import android.content.DialogInterface
import com.quadevan.album.AlbumActivity

class SaveSelectionClickListener(val activity: AlbumActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val p = activity.presenter
        val adapter = p.imageAdapter
        // Without an imageAdapter nothing is moved. Selection is still cleared and RESULT_OK still
        // set.
        if (adapter != null) {
            // getSelectedIds copies the keys into a new list before the selection is cleared
            // below.
            val selection = adapter.getSelectedIds()
            p.dataInteractor.moveImagesToAlbum(p.albumId, selection)
                    .subscribe(AlbumReloadAction(p), AlbumInfoErrorNotifier(p))

        }
        activity.onSelectionCleared()
        activity.setResult(Activity.RESULT_OK)
    }
}
