package unnamed;

import app.vault.BackendInteractor;
import app.vault.DeleteCloudFileAction;
import app.vault.DeleteFileAction;
import app.data.model.EmailNotVerifiedException;

import b0.g.o_2;

/**
 * The kind picks the operation on the BackendInteractor target. Unknown kinds throw, and kind 2
 * falls through to deleteAccount.
 */
public final class SendVerificationMapper<T, R>
implements o_2 {
    public final int kind;
    public final Object target;

    @Override
    public final Object call(Object t) {
        switch (this.kind) {
            default: {
                throw null;
            }
            case 0: {
                String string = ((BackendInteractor) this.target).getUserId();
                // Without a user id, b0.a.a() is returned with no arguments and no action is
                // built.
                if (string != null) {
                    if (((BackendInteractor) this.target).isEmailVerified()) {
                        // Only kind 0 sets io and mainThread schedulers on its result. Kind 1
                        // returns its result without them.
                        b0.a observable = b0.a.a(new DeleteFileAction((BackendInteractor) this.target, string)).b(((BackendInteractor) this.target).schedulers.io()).a(((BackendInteractor) this.target).schedulers.mainThread());
                        return observable;
                    }
                    // The user is signed in but the email is not verified, so an
                    // EmailNotVerifiedException is handed to b0.a.a instead.
                    b0.a observable = b0.a.a(new EmailNotVerifiedException());
                    return observable;
                }
                b0.a observable = b0.a.a();
                return observable;
            }
            case 1: {
                String string = ((BackendInteractor) this.target).getUserId();
                if (string != null) {
                    if (((BackendInteractor) this.target).isEmailVerified()) {
                        b0.a observable = b0.a.a(new DeleteCloudFileAction((BackendInteractor) this.target, string));
                        return observable;
                    }
                    b0.a observable = b0.a.a(new EmailNotVerifiedException());
                    return observable;
                }
                b0.a observable = b0.a.a();
                return observable;
            }
            case 2: 
        }
        return ((BackendInteractor) this.target).deleteAccount();
    }

    public SendVerificationMapper(int n, Object object) {
        this.kind = n;
        this.target = object;
    }
}
