// Stand-in for FirebaseUI Auth's FirebaseUiException.
package com.firebase.ui.auth;

public class FirebaseUiException extends Exception {
    public FirebaseUiException(int errorCode) {
        // Unlike FirebaseUI, the code is not kept for getErrorCode().
        super("FirebaseUI error code " + errorCode);
    }
}
