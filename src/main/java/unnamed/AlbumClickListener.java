/*
 * Handles album-screen buttons on one AlbumActivity, picked by kind: 0 opens the move-to-album
 * sheet, 1 the export dialog, 2 shares the selected items and 3 the move-to-trash dialog. Other
 * kinds throw a NullPointerException. Each case reads the activity's presenter or adapter at click
 * time.
 */
package unnamed;

import android.view.View;

import com.quadevan.album.AlbumActivity;

import app.album.ui.AlbumPresenter;
import app.album.ui.AlbumsToMoveDialog;
import app.album.ui.ImageAdapter;
import app.data.model.ImageAlbum;

import java.util.ArrayList;

public final class AlbumClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View object) {
        switch (this.kind) {
            default: {
                throw null;
            }
            case 0: {
                AlbumActivity albumActivity = (AlbumActivity)this.target;
                AlbumPresenter presenter = albumActivity.presenter;
                ImageAlbum album = presenter.getAlbum();
                // With no current album there is nothing to move, so the click is ignored.
                if (album == null) return;
                AlbumsToMoveDialog albumsToMoveDialog = AlbumsToMoveDialog.Companion.newInstance(album);
                // The activity receives the sheet's choice, and the sheet is shown under the tag
                // bs_album_list.
                albumsToMoveDialog.setListener(albumActivity);

                albumsToMoveDialog.show(albumActivity.getSupportFragmentManager(), "bs_album_list");
                return;
            }
            case 1: {
                AlbumActivity.showExportDialog((AlbumActivity)this.target);
                return;
            }
            case 2: {
                ImageAdapter adapter = ((AlbumActivity)this.target).adapter;
                // Sharing needs the adapter's selected ids, so without an adapter the click does
                // nothing.
                if (adapter == null) return;
                ArrayList<String> selectedIds = adapter.getSelectedIds();
                ((AlbumActivity)this.target).shareFiles(selectedIds);
                return;
            }
            // Kind 3 leaves the switch and reaches the trash dialog call after it.
            case 3: 
        }
        AlbumActivity.showMoveToTrashDialog((AlbumActivity)this.target);
    }

    public AlbumClickListener(int n, Object object) {
        this.kind = n;
        this.target = object;
    }
}
