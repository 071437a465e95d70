/*
 * Opens the add menu when the add button is tapped, or shows the image-limit dialog and logs the
 * event if the activity says no more images fit. The menu offers two attachment choices, each with
 * an icon, and its clicks go to AlbumChoiceListener.
 */
package app.album.ui

import android.view.View
import com.quadevan.R
import com.quadevan.album.AlbumActivity

class AddButtonClickListener(val activity: AlbumActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (activity.canAddMoreImages()) {
            // Only the first two entries are read, so the array needs at least two.
            val items = activity.resources.getStringArray(R.array.menu_attachment_items)
            val sources = ArrayList<ToastMessage>()
            sources.add(ToastMessage(items[0], R.drawable.ic_image))
            sources.add(ToastMessage(items[1], R.drawable.ic_photo_camera))
            val adapter = IconTextAdapter(activity, sources)

            activity.createAlertDialogBuilder().setAdapter(adapter, AlbumChoiceListener(activity)).create().show()
        } else {
            // The trash counts as non-empty when the default album still holds image ids. This
            // flag decides whether the dialog shows its empty-trash button.
            val hasImagesInTrash = !activity.dataInteractor.defaultAlbum.imageIds.isEmpty()
            activity.let { ImageLimitDialog.factory.newInstance(hasImagesInTrash).show(it.supportFragmentManager, "file_size_limit_dialog") }
            activity.analytics.logImageLimitExceeded(activity.backendInteractor.isSignedIn)

        }
    }
}
