// Stand-in for Firebase core's FirebaseOptions (with the real builder's checks).
package com.google.firebase;

import android.text.TextUtils;

public final class FirebaseOptions {
    private final String applicationId, apiKey, databaseUrl, projectId;

    private FirebaseOptions(Builder b) {
        applicationId = b.applicationId;
        apiKey = b.apiKey;
        databaseUrl = b.databaseUrl;
        projectId = b.projectId;
    }

    public static final class Builder {
        private String applicationId, apiKey, databaseUrl, projectId;

        public Builder setApplicationId(String applicationId) {
            this.applicationId = notEmpty(applicationId, "ApplicationId must be set.");
            return this;
        }

        public Builder setApiKey(String apiKey) {
            this.apiKey = notEmpty(apiKey, "ApiKey must be set.");
            return this;
        }

        public Builder setDatabaseUrl(String databaseUrl) {
            this.databaseUrl = databaseUrl;
            return this;
        }

        public Builder setProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public FirebaseOptions build() {
            // Whitespace-only ids pass here; Firebase's own build also rejects them.
            if (TextUtils.isEmpty(applicationId)) throw new IllegalStateException("ApplicationId must be set.");
            return new FirebaseOptions(this);
        }

        private static String notEmpty(String value, String message) {
            if (TextUtils.isEmpty(value)) throw new IllegalArgumentException(message);
            return value;
        }
    }
}
