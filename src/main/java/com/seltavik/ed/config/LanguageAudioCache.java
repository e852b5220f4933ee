/*
 * Keeps string pairs in a HashMap mirrored to a private SharedPreferences file. The constructor
 * ignores its context, so loadFromPrefs must run before reads see stored data. put and addIfAbsent
 * change memory only, until saveToPrefs writes the map back.
 */
package com.seltavik.ed.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/** Installed package versions (key to version), persisted in SharedPreferences. */
public class LanguageAudioCache {
    private static final String PREFS = "language_audio_cache";
    private final Map<String, String> entries = new HashMap<>();

    public LanguageAudioCache(Context context) {
    }

    public void loadFromPrefs(Context context) {
        entries.clear();
        for (Map.Entry<String, ?> e : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getAll().entrySet()) {
            // Stored values that are not strings become text; for example, an int 3 is read back
            // as "3".
            entries.put(e.getKey(), String.valueOf(e.getValue()));
        }
    }

    public String getValue(String key) {
        return entries.get(key);
    }

    public boolean hasKey(String key) {
        return entries.containsKey(key);
    }

    public void put(String key, String value) {
        entries.put(key, value);
    }

    public void addIfAbsent(String key, String value) {
        if (!entries.containsKey(key)) entries.put(key, value);
    }

    public void saveToPrefs(Context context) {
        // Clearing first makes the file hold exactly the map's current entries.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear();
        for (Map.Entry<String, String> e : entries.entrySet()) editor.putString(e.getKey(), e.getValue());
        editor.apply();
    }
}
