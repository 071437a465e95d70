package app.vault.provider;

import app.security.FingerprintHelper;
import p.v.v_2;
import q.c.b;

public final class SensorFactory implements b {
  public final SensorSettings settings;

  public SensorFactory(SensorSettings settings) {
    this.settings = settings;
  }

  /**
   * Delegates to SensorSettings.createSensor, so every get() yields a new FingerprintHelper.
   */
  @Override
  public Object get() {
    FingerprintHelper instance = settings.createSensor();
    v_2.b(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
