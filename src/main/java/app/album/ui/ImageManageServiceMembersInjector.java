/*
 * Copies one object from each of three providers into an ImageManageService on each injectMembers
 * call. The service's fields are dataInteractor, schedulersFactory and analytics, so their names
 * differ from the provider names.
 */
package app.album.ui;

import com.quadevan.album.ImageManageService;

import app.core.AnalyticsTracker;
import app.core.SchedulersProvider;
import app.vault.AlbumInteractor;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the interactor, schedulers and analytics of an ImageManageService.
 */
public final class ImageManageServiceMembersInjector implements MembersInjector<ImageManageService> {
  public final Provider<AlbumInteractor> interactorProvider;

  public final Provider<SchedulersProvider> schedulersProvider;

  public final Provider<AnalyticsTracker> analyticsProvider;

  public ImageManageServiceMembersInjector(
      Provider<AlbumInteractor> interactorProvider,
      Provider<SchedulersProvider> schedulersProvider,
      Provider<AnalyticsTracker> analyticsProvider) {
    this.interactorProvider = interactorProvider;
    this.schedulersProvider = schedulersProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public void injectMembers(ImageManageService instance) {
    // A null service throws before any provider is asked for an object.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Set in this order. If a get() throws, the earlier fields keep their new values and the later
    // ones stay unset.
    instance.dataInteractor = interactorProvider.get();
    instance.schedulersFactory = schedulersProvider.get();
    instance.analytics = analyticsProvider.get();
  }
}
