// Stand-in for FirebaseUI Auth: the sign-in screen's result, carried in the result Intent's extras.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
    private static final String EXTRA_PROVIDER = "com.firebase.ui.auth.provider";

    private final String providerType;

    IdpResponse(String providerType) {
        this.providerType = providerType;
    }

    /** null when the screen returned no response (the user backed out). */
    public static IdpResponse fromResultIntent(Intent resultIntent) {
        if (resultIntent == null || !resultIntent.hasExtra(EXTRA_PROVIDER)) {
            return null;
        }
        return new IdpResponse(resultIntent.getStringExtra(EXTRA_PROVIDER));
    }

    Intent toIntent() {
        return new Intent().putExtra(EXTRA_PROVIDER, providerType);
    }

    public String getProviderType() {
        return providerType;
    }

    /** The stand-in screen never fails, so there is no error. */
    public FirebaseUiException getError() {
        return null;
    }
}
