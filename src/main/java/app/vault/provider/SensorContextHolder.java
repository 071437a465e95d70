/*
 * Keeps a mutable Context and builds a new FingerprintHelper from it on each createSensor() call,
 * which is how SensorContextFactory uses it.
 */
package app.vault.provider;

import android.content.Context;

import app.security.FingerprintHelper;

public class SensorContextHolder {
    public Context context;

    public SensorContextHolder(Context context) {
        this.context = context;
    }

    public FingerprintHelper createSensor() {
        return new FingerprintHelper(context);
    }
}
