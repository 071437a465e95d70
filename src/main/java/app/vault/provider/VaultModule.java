/*
 * Holds the app object and defines how each vault dependency is constructed; the factories in this
 * package call these methods with whatever their providers return. Every method here constructs a
 * fresh object with new, so none of them returns null and none caches a result between calls.
 */
package app.vault.provider;

import android.content.Context;

import com.quadevan.VaultApp;

import app.core.AnalyticsTracker;
import app.core.AppUtil;
import app.core.IntentFactory;
import app.core.SchedulersProvider;
import app.vault.DekStore;
import app.vault.AlbumDbHelper;
import app.vault.AlbumInteractor;
import app.vault.BackendInteractor;
import app.vault.BillingManager;
import app.vault.MediaFileManager;
import app.vault.VaultPreferences;

public class VaultModule {
  /**
   * ApplicationContextFactory reads this field to supply the application Context.
   */
  public final VaultApp app;

  public VaultModule(VaultApp app) {
    this.app = app;
  }

  public AlbumInteractor provideVaultManager(Context context, AlbumDbHelper dbHelper,
                                                DekStore encryptor, VaultPreferences keyStore,
                                                MediaFileManager fileStore,
                                                BackendInteractor syncTask,
                                                SchedulersProvider scheduler,
                                                BillingManager backup,
                                                AnalyticsTracker observer) {
    // Passes all nine arguments to the AlbumInteractor constructor in the order received, without
    // checking any of them for null.
    return new AlbumInteractor(context, dbHelper, encryptor, keyStore,
            fileStore, syncTask, scheduler, backup, observer);
  }

  public AlbumDbHelper provideDbHelper(Context context) {
    return new AlbumDbHelper(context);
  }

  public VaultPreferences provideSettings(Context context) {
    return new VaultPreferences(context);
  }

  /**
   * VaultPreferences feeds DekStore, which feeds MediaFileManager, which BackendInteractor and
   * AnalyticsTracker both take.
   */
  public DekStore provideEncryptor(VaultPreferences keyStore) {
    return new DekStore(keyStore);
  }

  public MediaFileManager provideFileStore(Context context, DekStore encryptor) {
    return new MediaFileManager(context, encryptor);
  }

  /**
   * Takes no arguments, so SchedulerFactory needs nothing but the module.
   */
  public SchedulersProvider provideScheduler() {
    return new SchedulersProvider();
  }

  public AppUtil provideAuthenticator(Context context) {
    return new AppUtil(context);
  }

  /**
   * The IntentFactory takes an AppUtil, the same type provideAuthenticator builds, so it depends
   * on that binding being available.
   */
  public IntentFactory provideNotifier(Context context, AppUtil authenticator) {
    return new IntentFactory(context, authenticator);
  }

  public BackendInteractor provideSyncTask(Context context, MediaFileManager fileStore,
                                  SchedulersProvider scheduler) {
    return new BackendInteractor(context, fileStore, scheduler);
  }

  /**
   * BillingManager receives VaultPreferences directly, not a DekStore built from it.
   */
  public BillingManager provideBackup(Context context, VaultPreferences keyStore) {
    return new BillingManager(context, keyStore);
  }

  public AnalyticsTracker provideObserver(Context context, MediaFileManager fileStore) {
    return new AnalyticsTracker(context, fileStore);
  }
}
