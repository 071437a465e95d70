/*
 * Handles clicks in a VerificationEmailDialog: kind 0 dismisses it, and kinds 1 and 2 both ask it
 * to resend the verification email.
 */
package unnamed;

import android.view.View;

import app.account.ui.VerificationEmailDialog;

public final class DialogDismissClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ((VerificationEmailDialog) this.target).dismiss();
                return;
            }
            case 1: {
                VerificationEmailDialog.resendVerificationEmail((VerificationEmailDialog) this.target);
                return;
            }
            case 2: {
                VerificationEmailDialog.resendVerificationEmail((VerificationEmailDialog) this.target);
                return;
            }
        }
        // Only a kind outside 0 to 2 gets here, and it throws a NullPointerException.
        throw null;
    }

    public DialogDismissClickListener(int n, Object object) {
        this.kind = n;
        this.target = object;
    }
}
