/*
 * Sets the back-end interactor and the AppUtil on a ReAuthenticateDialog. The two providers are
 * fixed when the injector is built, and each injectMembers call reads from them again.
 */
package app.account.ui;

import app.core.AppUtil;
import app.vault.BackendInteractor;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the injectable fields of a ReAuthenticateDialog, calling get() once per field on each
 * injection.
 */
public final class ReAuthenticateDialogMembersInjector
    implements MembersInjector<ReAuthenticateDialog> {
  public final Provider<BackendInteractor> backendProvider;

  public final Provider<AppUtil> appUtilProvider;

  public ReAuthenticateDialogMembersInjector(
      Provider<BackendInteractor> backendProvider, Provider<AppUtil> appUtilProvider) {
    this.backendProvider = backendProvider;
    this.appUtilProvider = appUtilProvider;
  }

  @Override
  public void injectMembers(ReAuthenticateDialog instance) {
    // The null check comes before any get(), so a null dialog fails without asking either provider
    // for an object.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.backendInteractor = backendProvider.get();
    instance.appUtil = appUtilProvider.get();
  }
}
