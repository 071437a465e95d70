/*
 * Injects an AlbumActivity in two stages. First come the fields it inherits from BaseActivity,
 * through a BaseActivityMembersInjector built from the first nine constructor providers. Then
 * comes its own AlbumPresenter. The constructor takes the base providers in the order the base
 * injector expects them, with the presenter provider last.
 */
package app.album.ui;

import com.quadevan.album.AlbumActivity;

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
 * Fills the BaseActivity fields of an AlbumActivity through BaseActivityMembersInjector, then its
 * presenter, calling get() once per field on each injection.
 */
public final class AlbumActivityMembersInjector
    implements MembersInjector<AlbumActivity> {
  public final BaseActivityMembersInjector baseInjector;

  public final Provider<AlbumPresenter> presenterProvider;

  public AlbumActivityMembersInjector(
      Provider<SchedulersProvider> schedulersProvider,
      Provider<AlbumInteractor> interactorProvider,
      Provider<MediaFileManager> mediaProvider,
      Provider<IntentFactory> intentProvider,
      Provider<AppUtil> appUtilProvider,
      Provider<VaultPreferences> prefsProvider,
      Provider<BackendInteractor> backendProvider,
      Provider<BillingManager> billingProvider,
      Provider<AnalyticsTracker> analyticsProvider,
      Provider<AlbumPresenter> presenterProvider) {
    // Built once and reused for every injection, so the nine base providers live only inside this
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
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(AlbumActivity instance) {
    // This method has no null check of its own. The base injector throws NullPointerException on a
    // null activity, so presenterProvider.get() is never reached then. The base fields are always
    // set before the presenter.
    baseInjector.injectMembers(instance);
    instance.presenter = presenterProvider.get();
  }
}
