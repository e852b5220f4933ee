// Stand-in for FirebaseUI Auth's IdpResponse: a sign-in result describes the user FirebaseAuth has signed in.
package com.firebase.ui.auth;

import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class IdpResponse {
    private final String email;

    private IdpResponse(String email) {
        this.email = email;
    }

    public static IdpResponse fromResultIntent(Intent resultIntent) {
        if (resultIntent == null) return null;
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Any non-null intent yields a response here, extras unread, where FirebaseUI reads the
        // response from them.
        return new IdpResponse(user == null ? null : user.getEmail());
    }

    public String getEmail() {
        return email;
    }
}
