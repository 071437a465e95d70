/*
 * Builds a PinEntryManager directly from SensorSettings plus an AlbumInteractor, a
 * VaultPreferences and a FingerprintHelper taken from three providers. Each get() queries every
 * provider once and reads the settings' context and enabled fields as they stand at that moment.
 */
package app.vault.provider;

import app.security.FingerprintHelper;
import app.pin.PinEntryManager;
import app.vault.AlbumInteractor;
import app.vault.VaultPreferences;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SensorPipelineFactory implements Factory {
  public final SensorSettings settings;

  public final Provider<AlbumInteractor> vaultProvider;

  public final Provider<VaultPreferences> keyStoreProvider;

  public final Provider<FingerprintHelper> sensorProvider;

  public SensorPipelineFactory(SensorSettings settings, Provider<AlbumInteractor> vaultProvider,
      Provider<VaultPreferences> keyStoreProvider, Provider<FingerprintHelper> sensorProvider) {
    this.settings = settings;
    this.vaultProvider = vaultProvider;
    this.keyStoreProvider = keyStoreProvider;
    this.sensorProvider = sensorProvider;
  }

  @Override
  public Object get() {
    SensorSettings sensorSettings = settings;
    // Providers are queried in the order vault, preferences, sensor, but the constructor below
    // takes the sensor before the preferences; keep that argument order when editing.
    AlbumInteractor vault = vaultProvider.get();
    VaultPreferences keyStore = keyStoreProvider.get();
    FingerprintHelper sensor = sensorProvider.get();
    PinEntryManager instance = new PinEntryManager(sensorSettings.context, vault, sensor, keyStore, sensorSettings.enabled);
    Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    return instance;
  }
}
