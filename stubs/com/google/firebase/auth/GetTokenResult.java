// Stand-in for Firebase Auth's GetTokenResult (not the real library): the app only waits for its task.
package com.google.firebase.auth;

public final class GetTokenResult {
    GetTokenResult() {
    }
}
