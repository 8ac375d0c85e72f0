/*
 * Stand-in for Firebase Auth (com.google.firebase:firebase-auth, not served): a plain sign-in
 * stand-in. No sign-in happens; the current user is always the one whose data
 * stubs/firebase-data.json holds under users/.
 */
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    private final FirebaseUser currentUser = new FirebaseUser("demo-user");

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /**
     * Never null here; Firebase Auth gives null when no one is signed in.
     */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }
}
