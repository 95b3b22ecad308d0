// Stand-in for FirebaseUI Auth's sign-in screen.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;

import java.util.UUID;

/**
 * Signs in this device's user (one id per install) and returns RESULT_OK with its IdpResponse, whose
 * provider is none (the device login mode). It shows nothing (declare it with
 * @android:style/Theme.NoDisplay).
 */
public class StandInSignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("stand_in_auth", MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("uid", uid).apply();
        }
        FirebaseAuth.getInstance().signInWithCustomToken(uid);
        setResult(RESULT_OK, new IdpResponse(null).toIntent());
        finish();
    }
}
