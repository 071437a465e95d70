/*
 * Handles two buttons of LoginEmailActivity: kind 0 acts as back, and kind 1 submits the email
 * typed into the activity's email field. Other kinds throw a NullPointerException.
 */
package unnamed;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.quadevan.account.LoginEmailActivity;

import kotlin.text.StringsKt;

public final class LoginClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View object) {
        switch (this.kind) {
            default: {
                throw null;
            }
            case 0: {
                ((LoginEmailActivity)this.target).onBackPressed();
                return;
            }
            case 1: 
        }
        LoginEmailActivity activity = (LoginEmailActivity)this.target;
        EditText emailField = activity.emailField;
        // With no email field, text is null, and String.valueOf turns it into the string null,
        // which is then trimmed and passed on.
        Editable text = emailField == null ? null : emailField.getText();
        // The text is trimmed before identifyEmail receives it.
        activity.identifyEmail(StringsKt.trim(String.valueOf(text)).toString());
    }

    public LoginClickListener(int n, Object object) {
        this.kind = n;
        this.target = object;
    }
}
