// Stand-in for Firebase core's FirebaseApp: named app instances kept in memory for this process.
package com.google.firebase;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FirebaseApp {
    private static final String DEFAULT_APP_NAME = "[DEFAULT]";
    private static final Map<String, FirebaseApp> APPS = new HashMap<>();
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Returns the default app, creating it on the first call (the stand-in needs no options for it). */
    public static synchronized FirebaseApp initializeApp(Context context) {
        FirebaseApp app = APPS.get(DEFAULT_APP_NAME);
        // Never null in this stub, while Firebase returns null when no options can be read from
        // the app's resources.
        if (app == null) APPS.put(DEFAULT_APP_NAME, app = new FirebaseApp(context));
        return app;
    }

    /**
     * The options are neither checked nor kept in this stub, while Firebase keeps them for
     * getOptions().
     */
    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        String key = name.trim();
        if (APPS.containsKey(key)) throw new IllegalStateException("FirebaseApp name " + key + " already exists!");
        FirebaseApp app = new FirebaseApp(context);
        APPS.put(key, app);
        return app;
    }

    public static synchronized FirebaseApp getInstance() {
        FirebaseApp app = APPS.get(DEFAULT_APP_NAME);
        if (app == null) throw new IllegalStateException("Default FirebaseApp is not initialized in this process. Make sure to call FirebaseApp.initializeApp(Context) first.");
        return app;
    }

    public static synchronized FirebaseApp getInstance(String name) {
        FirebaseApp app = APPS.get(name.trim());
        if (app == null) throw new IllegalStateException("FirebaseApp with name " + name + " doesn't exist.");
        return app;
    }

    public Context getApplicationContext() {
        return context;
    }
}
