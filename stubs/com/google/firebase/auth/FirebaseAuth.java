// Stand-in for Firebase Authentication's FirebaseAuth: accounts and the signed-in user are kept in memory.
package com.google.firebase.auth;

import android.util.Patterns;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    /** E-mail accounts by lower-cased address. */
    final Map<String, FirebaseUser> accounts = new HashMap<>();
    /**
     * Held only in memory, so it is null after every process start, while Firebase keeps the
     * signed-in user across restarts.
     */
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Keeps a signed-in anonymous user; any other user is replaced by a new anonymous one. */
    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null || currentUser.getEmail() != null) currentUser = new FirebaseUser();
        return result(currentUser);
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        Exception error = check(email, password);
        if (error != null) return Tasks.forException(error);
        FirebaseUser user = new FirebaseUser();
        user.setAccount(email, password);
        return result(currentUser = user);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        // A null e-mail gives a failed task in this stub, while Firebase throws
        // IllegalArgumentException at once for an empty or null e-mail or password.
        FirebaseUser user = email == null ? null : accounts.get(email.toLowerCase(Locale.ROOT));
        if (user == null) return Tasks.forException(new FirebaseAuthInvalidUserException("There is no user record corresponding to this identifier. The user may have been deleted."));
        if (!user.password.equals(password)) return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The password is invalid or the user does not have a password."));
        return result(currentUser = user);
    }

    public synchronized Task<SignInMethodQueryResult> fetchSignInMethodsForEmail(String email) {
        List<String> methods = email != null && accounts.containsKey(email.toLowerCase(Locale.ROOT))
                ? Collections.singletonList("password") : Collections.emptyList();
        return Tasks.forResult(() -> methods);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** The checks shared by account creation and linking; null when the e-mail and password can be used. */
    synchronized Exception check(String email, String password) {
        if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) return new FirebaseAuthInvalidCredentialsException("The email address is badly formatted.");
        if (password == null || password.length() < 6) return new FirebaseAuthWeakPasswordException("The given password is invalid. [ Password should be at least 6 characters ]");
        if (accounts.containsKey(email.toLowerCase(Locale.ROOT))) return new FirebaseAuthUserCollisionException("The email address is already in use by another account.");
        return null;
    }

    static Task<AuthResult> result(FirebaseUser user) {
        return Tasks.forResult(() -> user);
    }
}
