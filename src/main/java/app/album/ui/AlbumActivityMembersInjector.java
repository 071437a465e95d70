package app.album.ui;

import com.quadevan.album.AlbumActivity;

import app.core.AnalyticsTracker;
import app.core.AppUtil;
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
 * Fills the BaseActivity fields and the presenter of an AlbumActivity, pairing providers and
 * fields by position.
 */
public final class AlbumActivityMembersInjector implements MembersInjector<AlbumActivity> {
  public final Provider<SchedulersProvider> schedulersProvider;

  public final Provider<AlbumInteractor> interactorProvider;

  public final Provider<MediaFileManager> mediaProvider;

  public final Provider<IntentFactory> intentFactoryProvider;

  public final Provider<AppUtil> appUtilProvider;

  public final Provider<VaultPreferences> prefsProvider;

  public final Provider<BackendInteractor> backendProvider;

  public final Provider<BillingManager> billingProvider;

  public final Provider<AnalyticsTracker> analyticsProvider;

  public final Provider<AlbumPresenter> presenterProvider;

  public AlbumActivityMembersInjector(
      Provider<SchedulersProvider> schedulersProvider,
      Provider<AlbumInteractor> interactorProvider,
      Provider<MediaFileManager> mediaProvider,
      Provider<IntentFactory> intentFactoryProvider,
      Provider<AppUtil> appUtilProvider,
      Provider<VaultPreferences> prefsProvider,
      Provider<BackendInteractor> backendProvider,
      Provider<BillingManager> billingProvider,
      Provider<AnalyticsTracker> analyticsProvider,
      Provider<AlbumPresenter> presenterProvider) {
    this.schedulersProvider = schedulersProvider;
    this.interactorProvider = interactorProvider;
    this.mediaProvider = mediaProvider;
    this.intentFactoryProvider = intentFactoryProvider;
    this.appUtilProvider = appUtilProvider;
    this.prefsProvider = prefsProvider;
    this.backendProvider = backendProvider;
    this.billingProvider = billingProvider;
    this.analyticsProvider = analyticsProvider;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(AlbumActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.schedulersFactory = schedulersProvider.get();
    instance.dataInteractor = interactorProvider.get();
    instance.mediaHelper = mediaProvider.get();
    instance.intentFactory = intentFactoryProvider.get();
    instance.appUtil = appUtilProvider.get();
    instance.prefManager = prefsProvider.get();
    instance.backendInteractor = backendProvider.get();
    instance.billingHelper = billingProvider.get();
    instance.analytics = analyticsProvider.get();
    instance.presenter = presenterProvider.get();
  }
}
