/*
 * Declares the app-level injection entry points. Three inject methods fill the fields of a splash
 * activity, an image service and a move-to-album dialog. Five factory methods each take a
 * screen-specific holder object and return the subcomponent that injects that screen.
 */
package app.di.component;

import com.quadevan.SplashActivity;
import com.quadevan.album.ImageManageService;

import app.album.ui.AlbumsToMoveDialog;
import app.vault.provider.ContextHolder;
import app.vault.provider.ResourceContextHolder;
import app.vault.provider.SensorContextHolder;
import app.vault.provider.SensorSettings;
import app.vault.provider.SessionArgs;

public interface ApplicationComponent {
  void inject(SplashActivity activity);

  void inject(ImageManageService service);

  void inject(AlbumsToMoveDialog dialog);

  AlbumListSubcomponent albumListSubcomponent(ContextHolder moduleHolder);

  AlbumSubcomponent albumSubcomponent(SessionArgs moduleHolder);

  ImageSubcomponent imageSubcomponent(SensorSettings moduleHolder);

  PrefSecuritySubcomponent prefSecuritySubcomponent(SensorContextHolder moduleHolder);

  LockScreenSubcomponent lockScreenSubcomponent(ResourceContextHolder moduleHolder);
}
