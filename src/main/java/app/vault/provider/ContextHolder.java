/*
 * Holds a mutable Context that HandlerFactory reads each time it builds an AlbumListPresenter.
 */
package app.vault.provider;

import android.content.Context;

public class ContextHolder {
    public Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
