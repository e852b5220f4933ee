/*
 * Holds process-wide state in static fields: the preferences, the Firestore and Storage handles,
 * and a second Firestore bound to a separately named Firebase app. onCreate stores the instance
 * and preferences first, applies the saved theme, then sets up the default Firebase app, the
 * default Firestore with offline persistence, and the cross-app Firestore in that order. Until
 * onCreate has run, getFirestore and getStorage return null. getCrossAppFirestore retries its
 * setup lazily.
 */
package com.seltavik.ed.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.work.Configuration;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.storage.FirebaseStorage;

public class GlobalApplication extends Application implements Configuration.Provider {
    private static Context appContext;
    private static FirebaseFirestore crossAppFirestore;
    private static FirebaseFirestore firestore;
    private static GlobalApplication instance;
    public static boolean isBackgroundSync;
    public static boolean isFirstRun;
    public static boolean isSplashShown;
    /**
     * Set in onCreate and read by initCrossAppProject, so cross-app setup needs onCreate to have
     * run.
     */
    private static SharedPreferences prefs;
    private static FirebaseStorage storage;
    private boolean darkModeEnabled = false;

    /**
     * Lazily retries setup, so it may still return null if setup keeps failing.
     */
    public static FirebaseFirestore getCrossAppFirestore() {
        if (crossAppFirestore == null) {
            initCrossAppProject();
        }
        return crossAppFirestore;
    }

    public static FirebaseFirestore getFirestore() {
        return firestore;
    }

    public static FirebaseStorage getStorage() {
        return storage;
    }

    public static GlobalApplication getInstance() {
        if (instance == null) {
            instance = new GlobalApplication();
        }
        return instance;
    }

    /**
     * Only the first successful call configures anything. Settings are applied right after
     * getInstance because Firestore rejects new settings once the instance is in use. Errors are
     * printed and leave the fields null.
     */
    private void initFirebase() {
        FirebaseFirestoreSettings create;
        try {
            if (firestore == null) {
                storage = FirebaseStorage.getInstance();
                firestore = FirebaseFirestore.getInstance();
                FirebaseFirestoreSettings.Builder builder = new FirebaseFirestoreSettings.Builder();
                builder.setPersistenceEnabled(true);
                create = builder.build();
                firestore.setFirestoreSettings(create);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    // Registers a second, named Firebase app used for data shared between apps
    public static void initCrossAppProject() {
        try {
            if (crossAppFirestore == null) {
                // If called before onCreate, prefs is null. The resulting exception is caught
                // below and crossAppFirestore stays null.
                String string = prefs.getString("cross_app_api_key", "");
                FirebaseOptions.Builder builder = new FirebaseOptions.Builder();
                builder.setApplicationId("YOUR_APPLICATION_ID");
                builder.setApiKey(string);
                builder.setDatabaseUrl("https://database.example");
                builder.setProjectId("YOUR_PROJECT_ID");
                FirebaseOptions options = builder.build();
                // Registering under a fixed name keeps this app apart from the default one, and
                // getInstance fetches it back by that name.
                FirebaseApp.initializeApp(appContext, options, "crossAppProject");
                crossAppFirestore = FirebaseFirestore.getInstance(FirebaseApp.getInstance("crossAppProject"));
                FirebaseFirestoreSettings.Builder builder2 = new FirebaseFirestoreSettings.Builder();
                builder2.setPersistenceEnabled(true);
                crossAppFirestore.setFirestoreSettings(builder2.build());
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        Configuration.Builder builder = new Configuration.Builder();
        // 4 matches android.util.Log.INFO, so WorkManager logs INFO and above.
        builder.setMinimumLoggingLevel(4);
        return builder.build();
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        try {
            MultiDex.install(this);
        } catch (RuntimeException e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public Context getApplicationContext() {
        return super.getApplicationContext();
    }

    public boolean getDarkModeEnabled() {
        return this.darkModeEnabled;
    }

    /**
     * Saves under the key onCreate reads at startup. apply writes asynchronously.
     */
    public void setDarkModeEnabled(boolean enabled) {
        this.darkModeEnabled = enabled;
        SharedPreferences.Editor edit = getSharedPreferences("myPref", Context.MODE_PRIVATE).edit();
        edit.putBoolean("is_dark_mode_enabled", enabled);
        edit.apply();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SharedPreferences sharedPreferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        // Must be assigned before initCrossAppProject, which reads the API key from it.
        prefs = sharedPreferences;
        SharedPreferences.Editor edit = sharedPreferences.edit();
        appContext = getApplicationContext();
        this.darkModeEnabled = prefs.getBoolean("is_dark_mode_enabled", false);
        // The SYSTEMDEFAULT entry records which theme mode is in effect. In the system-default
        // case the night mode is left unchanged.
        if (prefs.getBoolean("is_theme_system_default", true)) {
            edit.putString("SYSTEMDEFAULT", "SYSTEMDEFAULT");
            edit.apply();
        } else if (getInstance().getDarkModeEnabled()) {
            edit.putString("SYSTEMDEFAULT", "DARKMODE");
            edit.apply();
            // 2 is AppCompatDelegate.MODE_NIGHT_YES, and 1 below is MODE_NIGHT_NO.
            AppCompatDelegate.setDefaultNightMode(2);
        } else {
            edit.putString("SYSTEMDEFAULT", "LIGHTMODE");
            edit.apply();
            AppCompatDelegate.setDefaultNightMode(1);
        }
        try {
            // The default Firebase app must exist before initFirebase calls the default
            // getInstance methods.
            FirebaseApp.initializeApp(this);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        initFirebase();
        initCrossAppProject();
    }
}
