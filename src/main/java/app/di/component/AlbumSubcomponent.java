/*
 * Entry point that fills the dependencies of an AlbumActivity.
 */
package app.di.component;

import com.quadevan.album.AlbumActivity;

public interface AlbumSubcomponent {
  void inject(AlbumActivity activity);
}
