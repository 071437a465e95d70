// Stand-in for Firebase Auth (not the real library): a plain sign-in service whose accounts are files under
// <vault.cloud.dir>/auth (system property, default <java.io.tmpdir>/vault-cloud), so installs share them.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

public final class FirebaseAuth {

    private static FirebaseAuth instance;

    private final FirebaseApp app;
    private FirebaseUser currentUser;

    /** One per FirebaseApp; the signed-in account is remembered in this install's own preferences. */
    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseAuth(app);
        }
        return instance;
    }

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
        String email = session().getString("email", null);
        Properties account = email != null ? read(email) : null;
        if (account != null && account.getProperty("uid").equals(session().getString("uid", null))) {
            currentUser = new FirebaseUser(this, account);
        }
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * The Task is already complete when it is returned, whereas Firebase Auth completes it later,
     * after a server call.
     */
    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        Properties account = read(email);
        if (account == null) {
            return Tasks.forException(new FirebaseAuthException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier."));
        }
        if (!passwordMatches(account, password)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                    "The password is invalid."));
        }
        signedIn(account);
        return Tasks.forResult(new AuthResult());
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // Firebase Auth reports an email already in use as a FirebaseAuthUserCollisionException
        // and rejects passwords under six characters with FirebaseAuthWeakPasswordException; this
        // stub does neither.
        if (read(email) != null) {
            return Tasks.forException(new FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE",
                    "The email address is already in use by another account."));
        }
        Properties account = new Properties();
        account.setProperty("email", email.toLowerCase(Locale.ROOT));
        account.setProperty("uid", UUID.randomUUID().toString().replace("-", ""));
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        account.setProperty("salt", hex(salt));
        account.setProperty("passwordHash", hash(account.getProperty("salt"), password));
        // Set to true outside the app, as following the mailed verification link would.
        account.setProperty("emailVerified", "false");
        try {
            write(account);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        signedIn(account);
        return Tasks.forResult(new AuthResult());
    }

    public synchronized Task<SignInMethodQueryResult> fetchSignInMethodsForEmail(String email) {
        List<String> methods = read(email) != null
                ? Collections.singletonList(EmailAuthProvider.PROVIDER_ID)
                : Collections.<String>emptyList();
        return Tasks.forResult(new SignInMethodQueryResult(methods));
    }

    /** Nothing is mailed; the request only succeeds. */
    public Task<Void> sendPasswordResetEmail(String email) {
        return Tasks.forResult(null);
    }

    /** Mails would be written in the app's language; this stand-in mails nothing. */
    public void useAppLanguage() {
    }

    synchronized void signedIn(Properties account) {
        currentUser = new FirebaseUser(this, account);
        session().edit()
                .putString("email", account.getProperty("email"))
                .putString("uid", account.getProperty("uid"))
                .commit();
    }

    synchronized void signedOut() {
        currentUser = null;
        session().edit().clear().commit();
    }

    private SharedPreferences session() {
        return app.getApplicationContext().getSharedPreferences("firebase_auth_session", Context.MODE_PRIVATE);
    }

    static File accountFile(String email) {
        File dir = new File(System.getProperty("vault.cloud.dir",
                new File(System.getProperty("java.io.tmpdir"), "vault-cloud").getPath()), "auth");
        try {
            return new File(dir, URLEncoder.encode(email.toLowerCase(Locale.ROOT), "UTF-8") + ".properties");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stored account of this email, or null when there is none. */
    static synchronized Properties read(String email) {
        File file = accountFile(email);
        if (!file.isFile()) return null;
        Properties account = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            account.load(in);
        } catch (IOException e) {
            return null;
        }
        return account;
    }

    static synchronized void write(Properties account) throws IOException {
        File file = accountFile(account.getProperty("email"));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            account.store(out, null);
        }
    }

    static boolean passwordMatches(Properties account, String password) {
        return hash(account.getProperty("salt"), password).equals(account.getProperty("passwordHash"));
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt.getBytes(StandardCharsets.UTF_8));
            return hex(digest.digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) text.append(String.format("%02x", b));
        return text.toString();
    }
}
