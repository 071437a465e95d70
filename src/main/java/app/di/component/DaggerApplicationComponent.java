/*
 * Builds the app's object graph from one VaultModule and pushes the resulting objects into
 * activities, fragments, dialogs and a service. The constructor turns each module factory into a
 * Provider and chains them, so later providers receive earlier ones. It wraps most
 * application-level providers in DoubleCheck, so each of those objects is made once and then
 * shared. The three inject methods hand their target to an injector built in the constructor. The
 * five subcomponent methods each create an inner-class implementation that takes a per-screen
 * holder, builds that screen's own providers and reuses the enclosing component's shared providers
 * for everything else.
 */
package app.di.component;

import android.content.Context;

import com.quadevan.SplashActivity;
import com.quadevan.album.AlbumActivity;
import com.quadevan.album.ImageManageService;
import com.quadevan.album_list.AlbumListActivity;
import com.quadevan.lock_screen.LockScreenActivity;
import com.quadevan.pref_security.PrefSecurityActivity;

import app.account.ui.ReAuthenticateDialog;
import app.account.ui.ReAuthenticateDialogMembersInjector;
import app.account.ui.VerificationEmailDialog;
import app.account.ui.VerificationEmailDialogMembersInjector;
import app.album.ui.AlbumActivityMembersInjector;
import app.album.ui.AlbumPresenter;
import app.album.ui.AlbumsToMoveDialog;
import app.album.ui.AlbumsToMoveDialogMembersInjector;
import app.album.ui.ImageManageServiceMembersInjector;
import app.albumlist.AlbumListActivityMembersInjector;
import app.albumlist.AlbumListPresenter;
import app.core.AnalyticsTracker;
import app.core.AppUtil;
import app.core.BaseActivity;
import app.core.BaseActivityMembersInjector;
import app.core.IntentFactory;
import app.core.SchedulersProvider;
import app.core.SplashActivityMembersInjector;
import app.dialogs.IntruderWarningDialog;
import app.dialogs.IntruderWarningDialogMembersInjector;
import app.dialogs.SignInOfferDialog;
import app.dialogs.SignInOfferDialogMembersInjector;
import app.pin.PinEntryManager;
import app.pin.PinFragment;
import app.pin.PinFragmentMembersInjector;
import app.cymelor.PremiumFragment;
import app.cymelor.PremiumFragmentMembersInjector;
import app.security.FingerprintHelper;
import app.security.IntruderCamera;
import app.security.LockScreenActivityMembersInjector;
import app.security2.PrefSecurityActivityMembersInjector;
import app.vault.DekStore;
import app.vault.AlbumDbHelper;
import app.vault.AlbumInteractor;
import app.vault.BackendInteractor;
import app.vault.BillingManager;
import app.vault.MediaFileManager;
import app.vault.VaultPreferences;
import app.vault.provider.ApplicationContextFactory;
import app.vault.provider.AuthenticatorFactory;
import app.vault.provider.BackupFactory;
import app.vault.provider.ContextHolder;
import app.vault.provider.DbHelperFactory;
import app.vault.provider.EncryptorFactory;
import app.vault.provider.FileStoreFactory;
import app.vault.provider.HandlerFactory;
import app.vault.provider.NotifierFactory;
import app.vault.provider.ObserverFactory;
import app.vault.provider.ResourceContextHolder;
import app.vault.provider.SchedulerFactory;
import app.vault.provider.SensorContextFactory;
import app.vault.provider.SensorContextHolder;
import app.vault.provider.SensorFactory;
import app.vault.provider.SensorPipelineFactory;
import app.vault.provider.SensorSettings;
import app.vault.provider.SessionArgs;
import app.vault.provider.SessionFactory;
import app.vault.provider.SettingsFactory;
import app.vault.provider.StorageSyncFactory;
import app.vault.provider.SyncTaskFactory;
import app.vault.provider.VaultManagerFactory;
import app.vault.provider.VaultModule;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  public Provider<Context> contextProvider;

  public Provider<AlbumDbHelper> helperProvider;

  public Provider<VaultPreferences> tokenProvider;

  public Provider<DekStore> dekStoreProvider;

  public Provider<MediaFileManager> repositoryProvider;

  public Provider<SchedulersProvider> schedulersProvider;

  public Provider<BackendInteractor> backendInteractorProvider;

  public Provider<BillingManager> billingManagerProvider;

  public Provider<AnalyticsTracker> analyticsProvider;

  public Provider<AlbumInteractor> sessionProvider;

  public MembersInjector<ImageManageService> imageServiceInjector;

  public MembersInjector<AlbumsToMoveDialog> albumsToMoveDialogInjector;

  public Provider<AppUtil> albumRepositoryProvider;

  public Provider<IntentFactory> albumListProvider;

  public MembersInjector<BaseActivity> baseActivityInjector;

  public MembersInjector<SplashActivity> splashInjector;

  public MembersInjector<ReAuthenticateDialog> reAuthenticateDialogInjector;

  public MembersInjector<VerificationEmailDialog> verificationEmailDialogInjector;

  public MembersInjector<SignInOfferDialog> signInOfferDialogInjector;

  public MembersInjector<IntruderWarningDialog> intruderWarningDialogInjector;

  public MembersInjector<PremiumFragment> premiumFragmentInjector;

  /**
   * A component exists only after vaultModule(...) and build() are called on the returned Builder.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order follows dependencies. Each factory captures the provider fields it is given
   * at that moment, so a line moved above the one that sets its inputs would receive null. For
   * example, SyncTaskFactory needs contextProvider, repositoryProvider and schedulersProvider to
   * be set first.
   */
  public DaggerApplicationComponent(Builder builder) {
    // This one is left unwrapped, so every get() goes back to ApplicationContextFactory.
    this.contextProvider = new ApplicationContextFactory(builder.moduleHolder);
    // DoubleCheck makes the first get() run the factory and makes every later call, from any
    // thread, return that same instance. That is what lets the screens share one object per
    // wrapped provider.
    this.helperProvider =
        DoubleCheck.provider(new DbHelperFactory(builder.moduleHolder, contextProvider));
    this.tokenProvider = DoubleCheck.provider(new SettingsFactory(builder.moduleHolder, contextProvider));
    // These lines form a chain: Context feeds VaultPreferences, VaultPreferences feeds DekStore,
    // and DekStore feeds MediaFileManager on the next line. Each link must be assigned before the
    // one that takes it.
    this.dekStoreProvider = DoubleCheck.provider(new EncryptorFactory(builder.moduleHolder, tokenProvider));
    this.repositoryProvider =
        DoubleCheck.provider(new FileStoreFactory(builder.moduleHolder, contextProvider, dekStoreProvider));
    this.schedulersProvider = DoubleCheck.provider(new SchedulerFactory(builder.moduleHolder));
    this.backendInteractorProvider =
        DoubleCheck.provider(
            new SyncTaskFactory(
                builder.moduleHolder,
                contextProvider,
                repositoryProvider,
                schedulersProvider));
    this.billingManagerProvider =
        DoubleCheck.provider(new BackupFactory(builder.moduleHolder, contextProvider, tokenProvider));
    this.analyticsProvider =
        DoubleCheck.provider(
            new ObserverFactory(builder.moduleHolder, contextProvider, repositoryProvider));
    // The main interactor depends on nine other providers, and all of them must already be
    // assigned here. They are shared singletons, so AlbumInteractor sees the same MediaFileManager,
    // VaultPreferences and DekStore as the screens.
    this.sessionProvider =
        DoubleCheck.provider(
            new VaultManagerFactory(
                builder.moduleHolder,
                contextProvider,
                helperProvider,
                dekStoreProvider,
                tokenProvider,
                repositoryProvider,
                backendInteractorProvider,
                schedulersProvider,
                billingManagerProvider,
                analyticsProvider));
    // Injectors are built after sessionProvider because they capture it. They are plain objects
    // rather than providers, so one injector serves every inject call.
    this.imageServiceInjector =
        new ImageManageServiceMembersInjector(sessionProvider, schedulersProvider, analyticsProvider);
    this.albumsToMoveDialogInjector =
        new AlbumsToMoveDialogMembersInjector(sessionProvider, schedulersProvider, repositoryProvider);
    // The AppUtil provider must be assigned before NotifierFactory on the next line, which takes
    // it. Both must come before baseActivityInjector, which captures them.
    this.albumRepositoryProvider = DoubleCheck.provider(new AuthenticatorFactory(builder.moduleHolder, contextProvider));
    this.albumListProvider =
        DoubleCheck.provider(new NotifierFactory(builder.moduleHolder, contextProvider, albumRepositoryProvider));
    this.baseActivityInjector =
        new BaseActivityMembersInjector(
            schedulersProvider,
            sessionProvider,
            repositoryProvider,
            albumListProvider,
            albumRepositoryProvider,
            tokenProvider,
            backendInteractorProvider,
            billingManagerProvider,
            analyticsProvider);
    this.splashInjector = new SplashActivityMembersInjector(tokenProvider);
    this.reAuthenticateDialogInjector =
        new ReAuthenticateDialogMembersInjector(backendInteractorProvider, albumRepositoryProvider);
    this.verificationEmailDialogInjector =
        new VerificationEmailDialogMembersInjector(backendInteractorProvider, tokenProvider);
    this.signInOfferDialogInjector = new SignInOfferDialogMembersInjector(tokenProvider);
    this.intruderWarningDialogInjector = new IntruderWarningDialogMembersInjector(tokenProvider);
    this.premiumFragmentInjector =
        new PremiumFragmentMembersInjector(billingManagerProvider, schedulersProvider, tokenProvider);
  }

  /**
   * Relies on splashInjector having been set by the constructor, which is always done before a
   * component can be returned by build().
   */
  @Override
  public void inject(SplashActivity activity) {
    splashInjector.injectMembers(activity);
  }

  @Override
  public void inject(ImageManageService service) {
    imageServiceInjector.injectMembers(service);
  }

  @Override
  public void inject(AlbumsToMoveDialog dialog) {
    albumsToMoveDialogInjector.injectMembers(dialog);
  }

  /**
   * Each call builds a new subcomponent with fresh screen-level providers. The application-level
   * singletons are still shared with every other screen.
   */
  @Override
  public AlbumListSubcomponent albumListSubcomponent(ContextHolder moduleHolder) {
    return new AlbumListSubcomponentImpl(moduleHolder);
  }

  @Override
  public AlbumSubcomponent albumSubcomponent(SessionArgs moduleHolder) {
    return new AlbumSubcomponentImpl(moduleHolder);
  }

  @Override
  public ImageSubcomponent imageSubcomponent(SensorSettings moduleHolder) {
    return new ImageSubcomponentImpl(moduleHolder);
  }

  @Override
  public PrefSecuritySubcomponent prefSecuritySubcomponent(SensorContextHolder moduleHolder) {
    return new PrefSecuritySubcomponentImpl(moduleHolder);
  }

  @Override
  public LockScreenSubcomponent lockScreenSubcomponent(ResourceContextHolder moduleHolder) {
    return new LockScreenSubcomponentImpl(moduleHolder);
  }

  /**
   * Collects the one module the component needs before construction.
   */
  public static final class Builder {
    public VaultModule moduleHolder;

    public Builder() {}

    public Builder vaultModule(VaultModule vaultModule) {
      this.moduleHolder = vaultModule;
      return this;
    }

    /**
     * The constructor reads moduleHolder at once for every application-level factory, so
     * vaultModule should be set before this call.
     */
    public ApplicationComponent build() {
      return new DaggerApplicationComponent(this);
    }
  }

  /**
   * An inner, non-static class, so tokenProvider, repositoryProvider and sessionProvider resolve
   * to the enclosing component's fields. Those fields are already set by the time a subcomponent
   * method can be called.
   */
  public final class LockScreenSubcomponentImpl implements LockScreenSubcomponent {
    public final ResourceContextHolder moduleHolder;

    public Provider<IntruderCamera> lockStateProvider;

    public MembersInjector<LockScreenActivity> lockScreenInjector;

    public LockScreenSubcomponentImpl(ResourceContextHolder moduleHolder) {
      // A null holder fails here with a message-less NullPointerException, before any provider is
      // built.
      if (moduleHolder == null) {
        throw new NullPointerException();
      }
      this.moduleHolder = moduleHolder;
      // Not wrapped in DoubleCheck, so each LockScreenActivity injection asks StorageSyncFactory
      // again for its IntruderCamera.
      this.lockStateProvider =
          new StorageSyncFactory(moduleHolder, tokenProvider, repositoryProvider);
      // lockStateProvider must already be assigned, since the injector captures its value at this
      // point.
      this.lockScreenInjector =
          new LockScreenActivityMembersInjector(tokenProvider, sessionProvider, lockStateProvider);
    }

    @Override
    public void inject(LockScreenActivity activity) {
      lockScreenInjector.injectMembers(activity);
    }
  }

  public final class PrefSecuritySubcomponentImpl implements PrefSecuritySubcomponent {
    public final SensorContextHolder moduleHolder;

    public Provider<FingerprintHelper> prefsProvider;

    public MembersInjector<PrefSecurityActivity> prefSecurityInjector;

    public PrefSecuritySubcomponentImpl(SensorContextHolder moduleHolder) {
      // Same guard as the other subcomponents: no holder, no providers.
      if (moduleHolder == null) {
        throw new NullPointerException();
      }
      this.moduleHolder = moduleHolder;
      // Unwrapped, so each injection asks SensorContextFactory again. It must be set before the
      // injector below captures it.
      this.prefsProvider = new SensorContextFactory(moduleHolder);
      // Takes the same nine application providers as BaseActivityMembersInjector, in the same
      // order, with the screen's FingerprintHelper provider appended last.
      this.prefSecurityInjector =
          new PrefSecurityActivityMembersInjector(
              schedulersProvider,
              sessionProvider,
              repositoryProvider,
              albumListProvider,
              albumRepositoryProvider,
              tokenProvider,
              backendInteractorProvider,
              billingManagerProvider,
              analyticsProvider,
              prefsProvider);
    }

    @Override
    public void inject(PrefSecurityActivity activity) {
      prefSecurityInjector.injectMembers(activity);
    }
  }

  public final class ImageSubcomponentImpl implements ImageSubcomponent {
    public final SensorSettings moduleHolder;

    public Provider<FingerprintHelper> imageInjector;

    public Provider<PinEntryManager> imageServiceProvider;

    public MembersInjector<PinFragment> imageLoaderInjector;

    public ImageSubcomponentImpl(SensorSettings moduleHolder) {
      if (moduleHolder == null) {
        throw new NullPointerException();
      }
      this.moduleHolder = moduleHolder;
      // Must come first because SensorPipelineFactory consumes it. The chain is holder to
      // FingerprintHelper to PinEntryManager to PinFragment.
      this.imageInjector = new SensorFactory(moduleHolder);
      this.imageServiceProvider =
          new SensorPipelineFactory(
              moduleHolder,
              sessionProvider,
              tokenProvider,
              imageInjector);
      // The PinEntryManager provider goes first, followed by two shared singletons.
      this.imageLoaderInjector =
          new PinFragmentMembersInjector(imageServiceProvider, tokenProvider, backendInteractorProvider);
    }

    @Override
    public void inject(PinFragment fragment) {
      imageLoaderInjector.injectMembers(fragment);
    }
  }

  public final class AlbumSubcomponentImpl implements AlbumSubcomponent {
    public final SessionArgs moduleHolder;

    public Provider<AlbumPresenter> albumActivityProvider;

    public MembersInjector<AlbumActivity> albumInjector;

    public AlbumSubcomponentImpl(SessionArgs moduleHolder) {
      if (moduleHolder == null) {
        throw new NullPointerException();
      }
      this.moduleHolder = moduleHolder;
      // Builds the AlbumPresenter from this screen's SessionArgs and the shared AlbumInteractor.
      // It is unwrapped, so each injection gets a fresh factory call.
      this.albumActivityProvider =
          new SessionFactory(moduleHolder, sessionProvider);
      // The presenter provider is passed last, after the nine shared providers.
      this.albumInjector =
          new AlbumActivityMembersInjector(
              schedulersProvider,
              sessionProvider,
              repositoryProvider,
              albumListProvider,
              albumRepositoryProvider,
              tokenProvider,
              backendInteractorProvider,
              billingManagerProvider,
              analyticsProvider,
              albumActivityProvider);
    }

    @Override
    public void inject(AlbumActivity activity) {
      albumInjector.injectMembers(activity);
    }
  }

  public final class AlbumListSubcomponentImpl implements AlbumListSubcomponent {
    public final ContextHolder moduleHolder;

    /**
     * This field shadows the enclosing component's albumListProvider, which holds the
     * IntentFactory provider.
     */
    public Provider<AlbumListPresenter> albumListProvider;

    public MembersInjector<AlbumListActivity> albumListInjector;

    public AlbumListSubcomponentImpl(ContextHolder moduleHolder) {
      if (moduleHolder == null) {
        throw new NullPointerException();
      }
      this.moduleHolder = moduleHolder;
      // Builds the AlbumListPresenter from this screen's holder and the shared AlbumInteractor.
      this.albumListProvider = new HandlerFactory(moduleHolder, sessionProvider);
      this.albumListInjector =
          new AlbumListActivityMembersInjector(
              schedulersProvider,
              sessionProvider,
              repositoryProvider,
              DaggerApplicationComponent.this.albumListProvider,
              albumRepositoryProvider,
              tokenProvider,
              backendInteractorProvider,
              billingManagerProvider,
              analyticsProvider,
              albumListProvider);
    }

    @Override
    public void inject(AlbumListActivity activity) {
      albumListInjector.injectMembers(activity);
    }
  }
}
