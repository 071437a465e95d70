/*
 * Dialog confirm handler that deletes the presenter's current album. It then refreshes through
 * SyncRefreshAction, or reports a failure through ErrorNotifier.
 */
package app.album.ui

import android.content.DialogInterface
import com.quadevan.album.AlbumActivity

class ImportClickListener(val activity: AlbumActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val p = activity.presenter
        p.dataInteractor.deleteAlbum(p.albumId)
                .subscribe(SyncRefreshAction(p), ErrorNotifier(p))

    }
}
