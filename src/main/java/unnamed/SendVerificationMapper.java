/*
 * Maps any incoming value to a follow-up Observable on a BackendInteractor, chosen by kind: 0
 * builds a file-delete action and 1 a cloud-file-delete action for the current user, and 2 deletes
 * the account. Both delete-action kinds check the user id and the email state before building
 * anything. Other kinds throw a NullPointerException.
 */
package unnamed;

import app.vault.BackendInteractor;
import app.vault.DeleteCloudFileAction;
import app.vault.DeleteFileAction;
import app.data.model.EmailNotVerifiedException;

import kotlin.Unit;
import rx.Observable;
import rx.functions.Func1;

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
                String userId = ((BackendInteractor) this.target).getUserId();
                // Without a user id, an empty Observable is returned and no action is built.
                if (userId != null) {
                    if (((BackendInteractor) this.target).isEmailVerified()) {
                        // The action is subscribed on the factory's io scheduler, and its results
                        // are delivered on the main thread.
                        return Observable.create(new DeleteFileAction((BackendInteractor) this.target, userId)).subscribeOn(((BackendInteractor) this.target).getSchedulersFactory().ioScheduler()).observeOn(((BackendInteractor) this.target).getSchedulersFactory().mainThread());
                    }
                    // The user is signed in but the email is not verified, so an
                    // EmailNotVerifiedException is handed to Observable.error instead.
                    return Observable.error(new EmailNotVerifiedException());
                }
                return Observable.empty();
            }
            case 1: {
                String userId = ((BackendInteractor) this.target).getUserId();
                if (userId != null) {
                    if (((BackendInteractor) this.target).isEmailVerified()) {
                        // Unlike kind 0, this Observable gets no subscribeOn or observeOn here.
                        return Observable.create(new DeleteCloudFileAction((BackendInteractor) this.target, userId));
                    }
                    return Observable.error(new EmailNotVerifiedException());
                }
                return Observable.empty();
            }
            case 2: 
        }
        // Kind 2 skips both checks and returns the interactor's own deleteAccount stream
        // unchanged.
        return ((BackendInteractor) this.target).deleteAccount();
    }

    /**
     * The object must be a BackendInteractor for every kind from 0 to 2.
     */
    public SendVerificationMapper(int n, Object object) {
        this.kind = n;
        this.target = object;
    }
}
