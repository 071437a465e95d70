// Stand-in for Firebase Auth's FirebaseUser (not the real library): the signed-in account of FirebaseAuth's
// stand-in; isEmailVerified is the account file's flag as last read (sign-in or reload).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Properties;

public final class FirebaseUser {

    private final FirebaseAuth auth;
    private final String email;
    private final String uid;
    private boolean emailVerified;

    FirebaseUser(FirebaseAuth auth, Properties account) {
        this.auth = auth;
        this.email = account.getProperty("email");
        this.uid = account.getProperty("uid");
        this.emailVerified = Boolean.parseBoolean(account.getProperty("emailVerified"));
    }

    public String getEmail() {
        return email;
    }

    public String getUid() {
        return uid;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    /** The account as stored now, or null when it was deleted (or made again under a new uid). */
    private Properties account() {
        Properties account = FirebaseAuth.read(email);
        return account != null && uid.equals(account.getProperty("uid")) ? account : null;
    }

    private static <T> Task<T> userNotFound() {
        return Tasks.forException(new FirebaseAuthException("ERROR_USER_NOT_FOUND",
                "There is no user record corresponding to this identifier."));
    }

    public Task<Void> reload() {
        Properties account = account();
        if (account == null) return userNotFound();
        emailVerified = Boolean.parseBoolean(account.getProperty("emailVerified"));
        return Tasks.forResult(null);
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        if (account() == null) return userNotFound();
        return Tasks.forResult(new GetTokenResult());
    }

    /** Nothing is mailed; the request only succeeds. */
    public Task<Void> sendEmailVerification() {
        if (account() == null) return userNotFound();
        return Tasks.forResult(null);
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        Properties account = account();
        if (account == null) return userNotFound();
        if (!account.getProperty("email").equalsIgnoreCase(credential.email)) {
            return Tasks.forException(new FirebaseAuthException("ERROR_USER_MISMATCH",
                    "The supplied credentials do not correspond to the previously signed in user."));
        }
        if (!FirebaseAuth.passwordMatches(account, credential.password)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                    "The password is invalid."));
        }
        return Tasks.forResult(null);
    }

    /** Deletes the account file and signs out. */
    public Task<Void> delete() {
        if (account() == null) return userNotFound();
        if (!FirebaseAuth.accountFile(email).delete()) {
            return Tasks.forException(new FirebaseAuthException("ERROR_INTERNAL_ERROR", "The account was not deleted."));
        }
        auth.signedOut();
        return Tasks.forResult(null);
    }
}
