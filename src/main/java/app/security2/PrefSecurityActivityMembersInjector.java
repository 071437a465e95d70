/*
 * Injects a PrefSecurityActivity in two stages. The nine shared BaseActivity fields go through a
 * BaseActivityMembersInjector built from the first nine constructor providers. The
 * FingerprintHelper comes last. The constructor lists the base providers in the order the base
 * injector takes them, followed by the fingerprint provider.
 */
package app.security2;

import com.quadevan.pref_security.PrefSecurityActivity;

import app.security.FingerprintHelper;
import app.core.AnalyticsTracker;
import app.core.AppUtil;
import app.core.BaseActivityMembersInjector;
import app.core.IntentFactory;
import app.core.SchedulersProvider;
import app.vault.AlbumInteractor;
import app.vault.BackendInteractor;
import app.vault.BillingManager;
import app.vault.MediaFileManager;
import app.vault.VaultPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the BaseActivity fields of a PrefSecurityActivity through BaseActivityMembersInjector, then
 * its fingerprint helper, calling get() once per field on each injection.
 */
public final class PrefSecurityActivityMembersInjector
    implements MembersInjector<PrefSecurityActivity> {
  public final BaseActivityMembersInjector baseInjector;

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
    // Created once and reused for each injection, so the base providers are held only inside this
    // object.
    this.baseInjector =
        new BaseActivityMembersInjector(
            schedulersProvider,
            interactorProvider,
            mediaProvider,
            intentProvider,
            appUtilProvider,
            prefsProvider,
            backendProvider,
            billingProvider,
            analyticsProvider);
    this.fingerprintProvider = fingerprintProvider;
  }

  @Override
  public void injectMembers(PrefSecurityActivity instance) {
    // No null check here. The base injector throws on a null activity, so the fingerprint provider
    // is never asked in that case. The shared fields are always set before fingerprintHelper.
    baseInjector.injectMembers(instance);
    instance.fingerprintHelper = fingerprintProvider.get();
  }
}
