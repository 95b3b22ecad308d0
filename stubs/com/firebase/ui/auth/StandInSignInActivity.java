// Stand-in for FirebaseUI Auth's sign-in screen.
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Signs in an anonymous user and returns RESULT_OK with its IdpResponse. It shows nothing (declare
 * it with @android:style/Theme.NoDisplay).
 */
public class StandInSignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAuth.getInstance().signInAnonymously();
        setResult(RESULT_OK, new IdpResponse(AuthUI.ANONYMOUS_PROVIDER).toIntent());
        finish();
    }
}
