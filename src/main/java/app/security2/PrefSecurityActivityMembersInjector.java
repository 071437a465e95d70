package app.security2;

import com.quadevan.pref_security.PrefSecurityActivity;

import app.core.AnalyticsTracker;
import app.core.AppUtil;
import app.core.IntentFactory;
import app.core.SchedulersProvider;
import app.security.FingerprintHelper;
import app.vault.AlbumInteractor;
import app.vault.BackendInteractor;
import app.vault.BillingManager;
import app.vault.MediaFileManager;
import app.vault.VaultPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the injectable fields of a PrefSecurityActivity from ten providers, calling get() once per
 * field on each injection.
 */
public final class PrefSecurityActivityMembersInjector
    implements MembersInjector<PrefSecurityActivity> {
  public final Provider<SchedulersProvider> schedulersProvider;

  public final Provider<AlbumInteractor> interactorProvider;

  public final Provider<MediaFileManager> mediaProvider;

  public final Provider<IntentFactory> intentProvider;

  public final Provider<AppUtil> appUtilProvider;

  public final Provider<VaultPreferences> prefsProvider;

  public final Provider<BackendInteractor> backendProvider;

  public final Provider<BillingManager> billingProvider;

  public final Provider<AnalyticsTracker> analyticsProvider;

  public final Provider<FingerprintHelper> fingerprintProvider;

  public PrefSecurityActivityMembersInjector(
      Provider<SchedulersProvider> schedulersProvider,
      Provider<AlbumInteractor> interactorProvider,
      Provider<MediaFileManager> mediaProvider,
      Provider<IntentFactory> intentProvider,
      Provider<AppUtil> appUtilProvider,
      Provider<VaultPreferences> prefsProvider,
      Provider<BackendInteractor> backendProvider,
      Provider<BillingManager> billingProvider,
      Provider<AnalyticsTracker> analyticsProvider,
      Provider<FingerprintHelper> fingerprintProvider) {
    this.schedulersProvider = schedulersProvider;
    this.interactorProvider = interactorProvider;
    this.mediaProvider = mediaProvider;
    this.intentProvider = intentProvider;
    this.appUtilProvider = appUtilProvider;
    this.prefsProvider = prefsProvider;
    this.backendProvider = backendProvider;
    this.billingProvider = billingProvider;
    this.analyticsProvider = analyticsProvider;
    this.fingerprintProvider = fingerprintProvider;
  }

  @Override
  public void injectMembers(PrefSecurityActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.schedulersFactory = schedulersProvider.get();
    instance.dataInteractor = interactorProvider.get();
    instance.mediaHelper = mediaProvider.get();
    instance.intentFactory = intentProvider.get();
    instance.appUtil = appUtilProvider.get();
    instance.prefManager = prefsProvider.get();
    instance.backendInteractor = backendProvider.get();
    instance.billingHelper = billingProvider.get();
    instance.analytics = analyticsProvider.get();
    instance.fingerprintHelper = fingerprintProvider.get();
  }
}
