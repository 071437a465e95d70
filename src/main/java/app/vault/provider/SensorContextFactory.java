package app.vault.provider;

import app.security.FingerprintHelper;
import p.v.v_2;
import q.c.b;

public final class SensorContextFactory implements b {
  public final SensorContextHolder holder;

  public SensorContextFactory(SensorContextHolder holder) {
    this.holder = holder;
  }

  /**
   * Each get() calls createSensor, which always returns a newly built FingerprintHelper.
   */
  @Override
  public Object get() {
    FingerprintHelper instance = holder.createSensor();
    v_2.b(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
