// Stand-in for Firebase Authentication.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Nobody is signed in until signInWithCustomToken() (called by the AuthUI stand-in's sign-in screen);
 * the user is kept in memory for the process.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        if (currentUser == null) {
            currentUser = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), true);
        }
        FirebaseUser user = currentUser;
        return Tasks.forResult(() -> user);
    }

    /** Signs in the (non-anonymous) user whose uid is the token. */
    public Task<AuthResult> signInWithCustomToken(String token) {
        FirebaseUser user = new FirebaseUser(token, false);
        currentUser = user;
        return Tasks.forResult(() -> user);
    }

    public void signOut() {
        currentUser = null;
    }

    void remove(FirebaseUser user) {
        if (currentUser == user) {
            currentUser = null;
        }
    }
}
