/*
 * An Rx onNext callback that discards the emitted value and calls GalleryActivity.finishWithResult
 * on the activity.
 */
package app.gallery

import com.quadevan.gallery.GalleryActivity

class GalleryNotifyAction<T>(private val activity: GalleryActivity) : rx.functions.Action1<Any?> {
    override fun call(event: Any?) {
        GalleryActivity.finishWithResult(activity)
    }
}
