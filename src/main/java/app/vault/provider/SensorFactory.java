/*
 * Supplies a FingerprintHelper through SensorSettings.createSensor, which builds a new one from
 * the settings' Context; the enabled flag plays no part here.
 */
package app.vault.provider;

import app.security.FingerprintHelper;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class SensorFactory implements Factory {
  public final SensorSettings settings;

  public SensorFactory(SensorSettings settings) {
    this.settings = settings;
  }

  @Override
  public Object get() {
    FingerprintHelper instance = settings.createSensor();
    Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
