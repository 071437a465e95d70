package app.album.ui

class SyncRefreshAction(private val owner: AlbumPresenter) : b0.g.b {
    /**
     * Does nothing when no listener is attached; the argument is unused.
     */
    override fun call(t: Any?) {
        owner.listener?.onRefresh()
    }
}
