/*
 * Carries a Context, an album id and an extras Bundle, and combines them with a given
 * AlbumInteractor into a new AlbumPresenter on each createSession call.
 */
package app.vault.provider;

import android.content.Context;
import android.os.Bundle;

import app.album.ui.AlbumPresenter;
import app.vault.AlbumInteractor;

public class SessionArgs {
    public Context context;
    public long albumId;
    public Bundle extras;

    public SessionArgs(Context context, long albumId, Bundle extras) {
        this.context = context;
        this.albumId = albumId;
        this.extras = extras;
    }

    public AlbumPresenter createSession(AlbumInteractor vaultProvider) {
        return new AlbumPresenter(vaultProvider, context, albumId, extras);
    }
}
