package app.vault.provider;

import android.content.Context;
import android.os.Bundle;

import app.album.ui.AlbumPresenter;
import app.vault.AlbumInteractor;

public class SessionArgs {
    public Context context;
    public long timestamp;
    public Bundle extras;

    public SessionArgs(Context context, long timestamp, Bundle extras) {
        this.context = context;
        this.timestamp = timestamp;
        this.extras = extras;
    }

    /**
     * Reads the public fields at call time, so changes made after construction reach every later
     * session.
     */
    public AlbumPresenter createSession(AlbumInteractor vaultProvider) {
        return new AlbumPresenter(vaultProvider, context, timestamp, extras);
    }
}
