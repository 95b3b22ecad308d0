// Stand-in for FirebaseUI Auth (the app's customised AuthUI).
package com.firebase.ui.auth;

import android.app.ActivityThread;
import android.content.Intent;

import java.util.Collections;
import java.util.List;

/**
 * The sign-in intent opens StandInSignInActivity, which offers anonymous sign-in only.
 */
public class AuthUI {
    static final String ANONYMOUS_PROVIDER = "anonymous";

    private static final AuthUI INSTANCE = new AuthUI();

    /** How a user signed in. The ordinal is stored, so constants are only ever added at the end. */
    public enum LoginMode {
        mode_device, mode_email, mode_google, mode_facebook, mode_phone, mode_anonymous;

        /** The mode whose ordinal was stored. */
        public static LoginMode valueOf(int ordinal) {
            return values()[ordinal];
        }
    }

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    /** The provider ids the sign-in screen offers. */
    public static List<String> getSelectedProviders() {
        return Collections.singletonList(ANONYMOUS_PROVIDER);
    }

    /** The login mode of a FirebaseUI provider id; mode_device when there is none. */
    public static LoginMode getLoginMode(String providerType) {
        if (providerType == null) {
            return LoginMode.mode_device;
        }
        switch (providerType) {
            case "password":
            case "emailLink":
                return LoginMode.mode_email;
            case "google.com":
                return LoginMode.mode_google;
            case "facebook.com":
                return LoginMode.mode_facebook;
            case "phone":
                return LoginMode.mode_phone;
            case ANONYMOUS_PROVIDER:
                return LoginMode.mode_anonymous;
            default:
                return LoginMode.mode_device;
        }
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class SignInIntentBuilder {
        /** The stand-in screen offers anonymous sign-in whatever is asked for. */
        public SignInIntentBuilder setAvailableProviders(List<String> providers) {
            return this;
        }

        /** There is no Smart Lock here. */
        public SignInIntentBuilder setIsSmartLockEnabled(boolean enableCredentials, boolean enableHints) {
            return this;
        }

        public Intent build() {
            // FirebaseUI takes the app context from FirebaseApp; there is none here.
            return new Intent(ActivityThread.currentApplication(), StandInSignInActivity.class);
        }
    }
}
