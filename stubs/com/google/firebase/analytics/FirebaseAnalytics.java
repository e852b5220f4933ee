// Stand-in for Firebase Analytics: valid events are recorded in memory and logged; nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final List<Pair<String, Bundle>> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Only the name pattern and reserved prefixes are checked in this stub, while Firebase
        // also drops its reserved event names and checks the parameters.
        if (name == null || !name.matches("[a-zA-Z][a-zA-Z0-9_]{0,39}") || name.matches("(firebase_|google_|ga_).*")) {
            Log.e("FA", "Invalid event name, event dropped: " + name);
            return;
        }
        synchronized (events) {
            events.add(Pair.create(name, params == null ? null : new Bundle(params)));
        }
        Log.d("FA", "Logging event: " + name + ", " + params);
    }
}
