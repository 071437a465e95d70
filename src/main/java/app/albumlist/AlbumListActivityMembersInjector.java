/*
 * Fills the ten dependency fields of an AlbumListActivity from ten providers given at
 * construction. The constructor only stores the providers, and nothing is fetched until
 * injectMembers runs. That method calls get() on each provider once per injection and writes the
 * result into the matching activity field. Whether two injections receive the same object depends
 * on how the component built each provider.
 */
package app.albumlist;

import com.quadevan.album_list.AlbumListActivity;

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

public final class AlbumListActivityMembersInjector
    implements MembersInjector<AlbumListActivity> {
  public final Provider<SchedulersProvider> albumListProvider;

  public final Provider<AlbumInteractor> albumProvider;

  public final Provider<MediaFileManager> albumRepositoryProvider;

  public final Provider<IntentFactory> imageProvider;

  public final Provider<AppUtil> lockProvider;

  public final Provider<VaultPreferences> contextProvider;

  public final Provider<BackendInteractor> cacheProvider;

  public final Provider<BillingManager> settingsProvider;

  public final Provider<AnalyticsTracker> eventProvider;

  public final Provider<AlbumListPresenter> adProvider;

  /**
   * Each parameter is stored in the field of the same name, and the field decides the activity
   * field it lands in. For example, the fourth argument, an IntentFactory provider, ends up in
   * instance.intentFactory.
   */
  public AlbumListActivityMembersInjector(
      Provider<SchedulersProvider> albumListProvider,
      Provider<AlbumInteractor> albumProvider,
      Provider<MediaFileManager> albumRepositoryProvider,
      Provider<IntentFactory> imageProvider,
      Provider<AppUtil> lockProvider,
      Provider<VaultPreferences> contextProvider,
      Provider<BackendInteractor> cacheProvider,
      Provider<BillingManager> settingsProvider,
      Provider<AnalyticsTracker> eventProvider,
      Provider<AlbumListPresenter> adProvider) {
    this.albumListProvider = albumListProvider;
    this.albumProvider = albumProvider;
    this.albumRepositoryProvider = albumRepositoryProvider;
    this.imageProvider = imageProvider;
    this.lockProvider = lockProvider;
    this.contextProvider = contextProvider;
    this.cacheProvider = cacheProvider;
    this.settingsProvider = settingsProvider;
    this.eventProvider = eventProvider;
    this.adProvider = adProvider;
  }

  @Override
  public void injectMembers(AlbumListActivity instance) {
    // A null activity is rejected before any provider is touched, so no get() runs for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned top to bottom. If a get() throws, the fields above it stay set and the
    // ones below keep their previous values.
    instance.schedulersFactory = albumListProvider.get();
    instance.dataInteractor = albumProvider.get();
    instance.mediaHelper = albumRepositoryProvider.get();
    instance.intentFactory = imageProvider.get();
    instance.appUtil = lockProvider.get();
    instance.prefManager = contextProvider.get();
    instance.backendInteractor = cacheProvider.get();
    instance.billingHelper = settingsProvider.get();
    instance.analytics = eventProvider.get();
    instance.presenter = adProvider.get();
  }
}
