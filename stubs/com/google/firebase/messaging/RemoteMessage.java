// Stand-in for Firebase Cloud Messaging's RemoteMessage, read from the message's Bundle as FCM delivers it.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /** The data payload: every string extra except FCM's own keys. */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Notification getNotification() {
        for (String key : bundle.keySet()) {
            // Any notification key is enough in this stub, while Firebase needs the gcm.n.e flag
            // set to "1".
            if (key.startsWith("gcm.n.") || key.startsWith("gcm.notification.")) return new Notification(bundle);
        }
        return null;
    }

    public static class Notification {
        private final String body;

        Notification(Bundle bundle) {
            body = bundle.containsKey("gcm.n.body") ? bundle.getString("gcm.n.body") : bundle.getString("gcm.notification.body");
        }

        public String getBody() {
            return body;
        }
    }
}
