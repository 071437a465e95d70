/*
 * Supplies the RxJava schedulers used with subscribeOn and observeOn: the I/O pool for background
 * work and the Android main thread.
 */
package app.core

import rx.Scheduler
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SchedulersProvider {

    fun ioScheduler(): Scheduler {
        return Schedulers.io()
    }

    fun mainThread(): Scheduler {
        return AndroidSchedulers.mainThread()
    }
}
