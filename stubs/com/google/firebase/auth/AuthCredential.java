// Stand-in for Firebase Auth's AuthCredential (not the real library): an email and its password.
package com.google.firebase.auth;

public final class AuthCredential {

    final String email;
    final String password;

    AuthCredential(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
