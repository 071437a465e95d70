/*
 * On confirmation, starts ImageManageService with an export intent for the current album's
 * selected ids, shows a progress message and sets the activity result to OK.
 */
package app.album.ui

import android.app.Activity
import android.content.DialogInterface
import com.quadevan.R
import com.quadevan.album.AlbumActivity
import com.quadevan.album.ImageManageService

/**
 * Confirms and starts the export for current selection
 */
class ExportConfirmListener(
    private val activity: AlbumActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (activity.adapter != null) {
            val list = activity.adapter!!.getSelectedIds()
            activity.startService(
                ImageManageService.createExportImagesIntent(

                    activity,
                    activity.albumId, list
                )
            )

            val message = activity.getString(R.string.export_files_message)
            activity.showProgress(message)
            activity.setResult(Activity.RESULT_OK)
        }
        // The selection is cleared and the activity is told so on every click, even when there is
        // no adapter and nothing was exported.
        activity.adapter?.clearSelection()
        activity.onSelectionCleared()
    }
}
