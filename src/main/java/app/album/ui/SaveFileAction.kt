package app.album.ui

import android.util.Log
import com.quadevan.album.ImageManageService
import rx.Observable
import rx.Subscriber

class SaveFileAction(val service: ImageManageService,
                        val albumId: Long,
                        val paths: List<android.net.Uri>) : Observable.OnSubscribe<String?> {

    /**
     * Emits the first non-null of ids[0] and ids[1], otherwise null. Reading ids[1] requires a
     * second entry whenever ids[0] is null.
     */
    override fun call(sub: Subscriber<in String?>) {
        try {
            val ids = service.dataInteractor.importMedia(albumId, paths)
            if(ids[0] != null) {
                sub.onNext(ids[0])
            } else if(ids[1] != null) {
                sub.onNext(ids[1])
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
