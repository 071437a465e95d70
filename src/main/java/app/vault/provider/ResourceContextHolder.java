/*
 * Holds a mutable Context that StorageSyncFactory reads each time it builds an IntruderCamera.
 */
package app.vault.provider;

import android.content.Context;

public class ResourceContextHolder {
    public Context context;

    public ResourceContextHolder(Context context) {
        this.context = context;
    }
}
