/*
 * Copies one object from each of three providers into an AlbumsToMoveDialog on each injectMembers
 * call. The dialog's fields are dataInteractor, schedulersFactory and mediaHelper, so their names
 * differ from the provider names.
 */
package app.album.ui;

import app.core.SchedulersProvider;
import app.vault.AlbumInteractor;
import app.vault.MediaFileManager;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the interactor, schedulers and media manager of an AlbumsToMoveDialog.
 */
public final class AlbumsToMoveDialogMembersInjector implements MembersInjector<AlbumsToMoveDialog> {
  public final Provider<AlbumInteractor> interactorProvider;

  public final Provider<SchedulersProvider> schedulersProvider;

  public final Provider<MediaFileManager> mediaProvider;

  public AlbumsToMoveDialogMembersInjector(
      Provider<AlbumInteractor> interactorProvider,
      Provider<SchedulersProvider> schedulersProvider,
      Provider<MediaFileManager> mediaProvider) {
    this.interactorProvider = interactorProvider;
    this.schedulersProvider = schedulersProvider;
    this.mediaProvider = mediaProvider;
  }

  @Override
  public void injectMembers(AlbumsToMoveDialog instance) {
    // Rejecting null first means no provider is asked for an object on bad input.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Set in constructor order. If one get() throws, the fields after it stay unset.
    instance.dataInteractor = interactorProvider.get();
    instance.schedulersFactory = schedulersProvider.get();
    instance.mediaHelper = mediaProvider.get();
  }
}
