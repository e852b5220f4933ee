// Stand-in for Firebase Authentication's AuthCredential (e-mail/password only).
package com.google.firebase.auth;

public class AuthCredential {
    final String email, password;

    AuthCredential(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
