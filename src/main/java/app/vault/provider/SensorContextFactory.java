/*
 * Supplies a FingerprintHelper by asking a SensorContextHolder to create one; each get() yields a
 * new helper built on the holder's current Context.
 */
package app.vault.provider;

import app.security.FingerprintHelper;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class SensorContextFactory implements Factory {
  public final SensorContextHolder holder;

  public SensorContextFactory(SensorContextHolder holder) {
    this.holder = holder;
  }

  @Override
  public Object get() {
    FingerprintHelper instance = holder.createSensor();
    Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
