// Stand-in for Firebase Auth, a sign-in service: a Google credential signs in the account whose
// token it carries (the Google Sign-In stand-in's token is the account's email).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    /**
     * Needs no FirebaseApp here; Firebase throws unless initializeApp ran first.
     */
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.idToken == null) {
            return Task.forException(new IllegalArgumentException("The credential has no ID token"));
        }
        currentUser = new FirebaseUser(credential.idToken);
        return Task.forResult(new AuthResult());
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
