package app.album.ui

import android.util.Log
import com.quadevan.album.ImageManageService
import rx.Observable
import rx.Subscriber

class SaveFileAction(val service: ImageManageService,
                        val albumId: Long,
                        val uris: List<android.net.Uri>) : Observable.OnSubscribe<String?> {

    /**
     * Emits the first non-null of warnings[0] and warnings[1], otherwise null. Reading warnings[1]
     * requires a second entry whenever warnings[0] is null.
     */
    override fun call(sub: Subscriber<in String?>) {
        try {
            val warnings = service.dataInteractor.importMedia(albumId, uris)
            if(warnings[0] != null) {
                sub.onNext(warnings[0])
            } else if(warnings[1] != null) {
                sub.onNext(warnings[1])
            } else {
                sub.onNext(null)
            }
            sub.onCompleted()

        } catch(e: RuntimeException) {
            Log.e(ImageManageService.TAG, "Error saving file", e) //NON-NLS
            sub.onError(e)
        } catch(e: OutOfMemoryError) {
            Log.e(ImageManageService.TAG, "Error saving file: OOM Error", e) //NON-NLS
            sub.onError(e)
        }
    }
}
