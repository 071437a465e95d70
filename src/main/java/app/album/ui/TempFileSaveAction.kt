/*
 * Rx source that imports one image file into an album. It then deletes the file and emits whether
 * the import rescaled it.
 */
package app.album.ui

import android.util.Log
import com.quadevan.album.ImageManageService
import rx.Observable
import rx.Subscriber
import java.io.File

class TempFileSaveAction(val service: ImageManageService,
                            val albumId: Long,
                            val filePath: String) : Observable.OnSubscribe<Boolean> {

    override fun call(sub: Subscriber<in Boolean>) {
        try {
            val rescaled = service.dataInteractor.importImageFile(albumId, filePath)
            // The file is deleted only after a successful import; if importImageFile throws, the
            // file stays on disk.
            File(filePath).delete()
            sub.onNext(rescaled)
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
