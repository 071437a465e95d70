/*
 * Sets a LockScreenActivity's preferences, album interactor and intruder camera from providers
 * fixed at construction. Each injectMembers call asks all three again.
 */
package app.security;

import com.quadevan.lock_screen.LockScreenActivity;

import app.vault.AlbumInteractor;
import app.vault.VaultPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the injectable fields of a LockScreenActivity from three providers, calling get() once per
 * field on each injection.
 */
public final class LockScreenActivityMembersInjector
    implements MembersInjector<LockScreenActivity> {
  public final Provider<VaultPreferences> prefsProvider;

  public final Provider<AlbumInteractor> interactorProvider;

  public final Provider<IntruderCamera> cameraProvider;

  public LockScreenActivityMembersInjector(
      Provider<VaultPreferences> prefsProvider,
      Provider<AlbumInteractor> interactorProvider,
      Provider<IntruderCamera> cameraProvider) {
    this.prefsProvider = prefsProvider;
    this.interactorProvider = interactorProvider;
    this.cameraProvider = cameraProvider;
  }

  @Override
  public void injectMembers(LockScreenActivity instance) {
    // A null activity throws before any provider is asked for an object.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in this order. A throwing get() leaves the later ones unset.
    instance.prefManager = prefsProvider.get();
    instance.dataInteractor = interactorProvider.get();
    // The camera object lands in the field named cameraController.
    instance.cameraController = cameraProvider.get();
  }
}
