/*
 * Entry point that fills the dependencies of an AlbumListActivity.
 */
package app.di.component;

import com.quadevan.album_list.AlbumListActivity;

public interface AlbumListSubcomponent {
  void inject(AlbumListActivity activity);
}
