/*
 * Sets a PinFragment's PIN presenter, preferences and back-end interactor from three providers
 * fixed at construction. PinFragment triggers this from onCreate through its subcomponent, and
 * each call asks every provider again.
 */
package app.pin;

import app.vault.BackendInteractor;
import app.vault.VaultPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the injectable fields of a PinFragment from three providers, calling get() once per field
 * on each injection.
 */
public final class PinFragmentMembersInjector implements MembersInjector<PinFragment> {
  public final Provider<PinEntryManager> presenterProvider;

  public final Provider<VaultPreferences> prefsProvider;

  public final Provider<BackendInteractor> backendProvider;

  public PinFragmentMembersInjector(
      Provider<PinEntryManager> presenterProvider,
      Provider<VaultPreferences> prefsProvider,
      Provider<BackendInteractor> backendProvider) {
    this.presenterProvider = presenterProvider;
    this.prefsProvider = prefsProvider;
    this.backendProvider = backendProvider;
  }

  @Override
  public void injectMembers(PinFragment instance) {
    // A null fragment throws before any provider is asked for an object.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The presenter is set first. If a later get() throws, the fragment keeps a presenter while
    // prefManager or backendInteractor stay uninitialized.
    instance.presenter = presenterProvider.get();
    instance.prefManager = prefsProvider.get();
    instance.backendInteractor = backendProvider.get();
  }
}
