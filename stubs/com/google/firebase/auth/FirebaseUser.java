// Stand-in for Firebase Authentication's FirebaseUser (anonymous, or with an e-mail/password account).
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Locale;
import java.util.UUID;

public class FirebaseUser {
    /**
     * A random id made per object and never stored, while Firebase uids come from its server and
     * survive restarts.
     */
    private final String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    private String email, displayName;
    String password;

    FirebaseUser() {
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** No call the app makes sets a photo, so there is none. */
    public Uri getPhotoUrl() {
        return null;
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        synchronized (FirebaseAuth.getInstance()) {
            if (request.displayName != null) displayName = request.displayName;
        }
        return Tasks.forResult(null);
    }

    /** Gives this (anonymous) user the credential's e-mail account, keeping the uid. */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        synchronized (auth) {
            Exception error = email != null ? new FirebaseAuthException("User has already been linked to the given provider.")
                    : auth.check(credential.email, credential.password);
            if (error != null) return Tasks.forException(error);
            setAccount(credential.email, credential.password);
        }
        return FirebaseAuth.result(this);
    }

    void setAccount(String email, String password) {
        this.email = email;
        this.password = password;
        FirebaseAuth.getInstance().accounts.put(email.toLowerCase(Locale.ROOT), this);
    }
}
