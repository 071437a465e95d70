// Stand-in for Firebase Auth's SignInMethodQueryResult (not the real library).
package com.google.firebase.auth;

import java.util.List;

public final class SignInMethodQueryResult {

    private final List<String> signInMethods;

    SignInMethodQueryResult(List<String> signInMethods) {
        this.signInMethods = signInMethods;
    }

    public List<String> getSignInMethods() {
        return signInMethods;
    }
}
