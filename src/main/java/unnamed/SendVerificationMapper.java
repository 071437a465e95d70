package unnamed;

import app.vault.BackendInteractor;
import app.vault.DeleteCloudFileAction;
import app.vault.DeleteFileAction;
import app.data.model.EmailNotVerifiedException;

import kotlin.Unit;
import rx.Observable;
import rx.functions.Func1;

/**
 * The kind picks the operation on the BackendInteractor target. Unknown kinds throw, and kind 2
 * falls through to deleteAccount.
 */
public final class SendVerificationMapper
implements Func1<Object, Observable<Unit>> {
    public final int kind;
    public final Object target;

    @Override
    public final Observable<Unit> call(Object t) {
        switch (this.kind) {
            default: {
                throw null;
            }
            case 0: {
                String string = ((BackendInteractor) this.target).getUserId();
                // Without a user id, an empty Observable is returned and no action is built.
                if (string != null) {
                    if (((BackendInteractor) this.target).isEmailVerified()) {
                        // Only kind 0 sets io and mainThread schedulers on its result. Kind 1
                        // returns its result without them.
                        Observable observable = Observable.create(new DeleteFileAction((BackendInteractor) this.target, string)).subscribeOn(((BackendInteractor) this.target).getSchedulersFactory().ioScheduler()).observeOn(((BackendInteractor) this.target).getSchedulersFactory().mainThread());
                        return observable;
                    }
                    // The user is signed in but the email is not verified, so an
                    // EmailNotVerifiedException is handed to Observable.error instead.
                    Observable observable = Observable.error(new EmailNotVerifiedException());
                    return observable;
                }
                Observable observable = Observable.empty();
                return observable;
            }
            case 1: {
                String string = ((BackendInteractor) this.target).getUserId();
                if (string != null) {
                    if (((BackendInteractor) this.target).isEmailVerified()) {
                        Observable observable = Observable.create(new DeleteCloudFileAction((BackendInteractor) this.target, string));
                        return observable;
                    }
                    Observable observable = Observable.error(new EmailNotVerifiedException());
                    return observable;
                }
                Observable observable = Observable.empty();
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
