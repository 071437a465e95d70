/*
 * Sets a VerificationEmailDialog's back-end interactor and preferences from two providers fixed at
 * construction. The injector can be reused: each injectMembers call asks both providers again.
 */
package app.account.ui;

import app.vault.BackendInteractor;
import app.vault.VaultPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the injectable fields of a VerificationEmailDialog, calling get() once per field on each
 * injection.
 */
public final class VerificationEmailDialogMembersInjector
    implements MembersInjector<VerificationEmailDialog> {
  public final Provider<BackendInteractor> backendProvider;

  public final Provider<VaultPreferences> prefsProvider;

  public VerificationEmailDialogMembersInjector(
      Provider<BackendInteractor> backendProvider, Provider<VaultPreferences> prefsProvider) {
    this.backendProvider = backendProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public void injectMembers(VerificationEmailDialog instance) {
    // A null dialog throws here, before either provider is asked for an object.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.backendInteractor = backendProvider.get();
    // The preferences go into the field named prefManager, not a field named after the provider.
    instance.prefManager = prefsProvider.get();
  }
}
