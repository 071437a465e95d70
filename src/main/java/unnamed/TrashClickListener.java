/*
 * Handles two TrashActivity buttons: kind 0 opens the album picker and kind 1 asks to confirm
 * deletion. Other kinds throw a NullPointerException.
 */
package unnamed;

import android.view.View;

import com.quadevan.trash.TrashActivity;

public final class TrashClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            default: {
                throw null;
            }
            case 0: {
                ((TrashActivity)this.target).showAlbumPicker();
                return;
            }
            // Kind 1 leaves the switch and reaches the confirmation below.
            case 1: 
        }
        // deleteAll is false: only the selected items.
        ((TrashActivity)this.target).confirmDelete(false);
    }

    public TrashClickListener(int n, Object object) {
        this.kind = n;
        this.target = object;
    }
}
