// Stand-in for FirebaseUI Auth.
package com.firebase.ui.auth;

public class FirebaseUiException extends Exception {
    private final int errorCode;

    /**
     * The library's message describes the error, but here it only names the code.
     */
    public FirebaseUiException(int errorCode) {
        super("FirebaseUI error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
