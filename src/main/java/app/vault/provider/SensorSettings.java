/*
 * Carries a Context and an enabled flag; createSensor builds a new FingerprintHelper from the
 * Context, while SensorPipelineFactory reads both fields directly.
 */
package app.vault.provider;

import android.content.Context;

import app.security.FingerprintHelper;

public class SensorSettings {
    public Context context;
    public boolean enabled;

    public SensorSettings(Context context, boolean enabled) {
        this.context = context;
        this.enabled = enabled;
    }

    public FingerprintHelper createSensor() {
        return new FingerprintHelper(context);
    }
}
