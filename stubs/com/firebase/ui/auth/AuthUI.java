// Stand-in for FirebaseUI Auth's AuthUI: builds the sign-in intent (FirebaseUI's sign-in screens are not part of this build).
package com.firebase.ui.auth;

import android.content.ComponentName;
import android.content.Intent;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.List;

public final class AuthUI {
    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        FirebaseApp.getInstance();
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static final class IdpConfig {
        final String providerId;

        IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public static final class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig("password");
            }
        }

        public static final class GoogleBuilder {
            public IdpConfig build() {
                // Needs no web client ID here, while FirebaseUI's Google builder fails without the
                // default_web_client_id resource.
                return new IdpConfig("google.com");
            }
        }
    }

    /** The intent names FirebaseUI's KickoffActivity and carries the chosen options as extras. */
    public final class SignInIntentBuilder {
        private final Intent intent = new Intent().setComponent(
                new ComponentName(FirebaseApp.getInstance().getApplicationContext(), "com.firebase.ui.auth.KickoffActivity"));

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            ArrayList<String> providers = new ArrayList<>();
            // Duplicates pass here, while FirebaseUI rejects a provider given twice.
            for (IdpConfig config : idpConfigs) providers.add(config.providerId);
            intent.putStringArrayListExtra("providers", providers);
            return this;
        }

        public SignInIntentBuilder setTosAndPrivacyPolicyUrls(String tosUrl, String privacyPolicyUrl) {
            intent.putExtra("tos_url", tosUrl).putExtra("privacy_policy_url", privacyPolicyUrl);
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            intent.putExtra("logo", logo);
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            intent.putExtra("theme", theme);
            return this;
        }

        public Intent build() {
            return new Intent(intent);
        }
    }
}
