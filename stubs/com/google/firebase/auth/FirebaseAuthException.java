// Stand-in for Firebase Authentication's FirebaseAuthException.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {
    /**
     * Message only; Firebase's constructor also takes an error code.
     */
    public FirebaseAuthException(String message) {
        super(message);
    }
}
