/*
 * Forwards any emitted value to the presenter's listener as an onRefresh call.
 */
package app.album.ui

class SyncRefreshAction(private val owner: AlbumPresenter) : rx.functions.Action1<Any?> {

    override fun call(t: Any?) {
        owner.listener?.onRefresh()
    }
}
