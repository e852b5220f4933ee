// Stand-in for Firebase Authentication's EmailAuthProvider.
package com.google.firebase.auth;

public class EmailAuthProvider {
    private EmailAuthProvider() {
    }

    public static AuthCredential getCredential(String email, String password) {
        // Accepts empty values; Firebase throws IllegalArgumentException.
        return new AuthCredential(email, password);
    }
}
