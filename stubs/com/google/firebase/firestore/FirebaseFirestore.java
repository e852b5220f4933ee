// Stand-in for Cloud Firestore's FirebaseFirestore: a small in-memory document store, one per FirebaseApp.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static final Map<FirebaseApp, FirebaseFirestore> INSTANCES = new HashMap<>();
    /** Document path -> fields. Writes always store a new map, so stored maps are never changed. */
    final TreeMap<String, Map<String, Object>> docs = new TreeMap<>();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static synchronized FirebaseFirestore getInstance(FirebaseApp app) {
        FirebaseFirestore db = INSTANCES.get(app);
        if (db == null) INSTANCES.put(app, db = new FirebaseFirestore());
        return db;
    }

    /** The store lives in memory only, so there is nothing for the settings to change. */
    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, path(null, collectionPath, 1));
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    /** Joins base and rel; parity 1 asks for a collection path (odd segment count), 0 for a document path. */
    static String path(String base, String rel, int parity) {
        if (rel == null) throw new NullPointerException("Provided path must not be null.");
        String p = base == null ? rel : base + "/" + rel;
        String[] segments = p.split("/", -1);
        for (String s : segments) {
            if (s.isEmpty()) throw new IllegalArgumentException("Invalid path (empty segment): " + p);
        }
        if (segments.length % 2 != parity) throw new IllegalArgumentException("Invalid " + (parity == 1 ? "collection" : "document") + " reference: " + p);
        return p;
    }
}
