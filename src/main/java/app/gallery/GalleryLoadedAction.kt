/*
 * An Rx onNext callback that ignores the value, hides progress and then closes the activity with
 * its result.
 */
package app.gallery

import com.quadevan.gallery.GalleryActivity

class GalleryLoadedAction(private val activity: GalleryActivity) : rx.functions.Action1<Any?> {
    override fun call(event: Any?) {
        GalleryActivity.hideProgress(activity)
        activity.closeWithResult()
    }
}
