// Stand-in for Firebase Authentication (firebase-auth is not served here, and a sign-in service is
// not rebuilt): no user is signed in until signInAs(uid), the stand-in's own call, is made by a
// test, a run or the start option. The app itself never signs in.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /**
     * Held only in memory; Firebase Auth keeps the signed-in user across app restarts.
     */
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** The stand-in's own sign-in: from now on the current user has this id. */
    public void signInAs(String uid) {
        currentUser = new FirebaseUser(uid);
    }

    public void signOut() {
        currentUser = null;
    }
}
