/*
 * Handles account-settings clicks on a PrefAccountActivity: kind 0 closes it and kind 1 shows a
 * delete-account confirmation dialog. Other kinds throw a NullPointerException.
 */
package unnamed;

import android.view.View;

import com.quadevan.R;
import com.quadevan.account.PrefAccountActivity;

import app.account.ui.AccountDialogListener;
import app.account.ui.EmptyPrefDialogListener;

public final class PrefAccountClickListener
implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            default: {
                throw null;
            }
            case 0: {
                ((PrefAccountActivity)this.target).finish();
                return;
            }
            case 1: {
                PrefAccountActivity activity = (PrefAccountActivity)this.target;
                // The dialog can only open while the activity reports syncIdle, and otherwise the
                // click is ignored.
                if (!activity.syncIdle) {
                    return;
                }
                // Continue hands the activity to an AccountDialogListener, and Cancel uses the
                // shared EmptyPrefDialogListener instance.
                activity.createAlertDialogBuilder().setTitle(R.string.pref_delete_account).setMessage(R.string.message_delete_account)
                        .setPositiveButton(R.string.btn_continue, new AccountDialogListener(activity))
                        .setNegativeButton(R.string.btn_cancel, EmptyPrefDialogListener.INSTANCE).create().show();
            }
        }
    }

    public PrefAccountClickListener(int n, Object object) {
        this.kind = n;
        this.target = object;
    }
}
