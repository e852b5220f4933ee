// Stand-in for Cloud Firestore's WriteBatch: the writes are applied together, under one lock, on commit().
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WriteBatch {
    private final FirebaseFirestore db;
    private final List<Runnable> writes = new ArrayList<>();
    private boolean committed;

    WriteBatch(FirebaseFirestore db) {
        this.db = db;
    }

    public WriteBatch set(DocumentReference documentRef, Object data) {
        return set(documentRef, data, null);
    }

    @SuppressWarnings("unchecked")
    public WriteBatch set(DocumentReference documentRef, Object data, SetOptions options) {
        // Only a Map is accepted in this stub, and any other object throws ClassCastException,
        // while Firestore also turns plain Java objects into fields.
        Map<String, Object> fields = new HashMap<>((Map<String, Object>) data);
        writes.add(() -> {
            Map<String, Object> old = options == null ? null : db.docs.get(documentRef.path);
            Map<String, Object> merged = old == null ? new HashMap<>() : new HashMap<>(old);
            merged.putAll(fields);
            db.docs.put(documentRef.path, merged);
        });
        return this;
    }

    public Task<Void> commit() {
        if (committed) throw new IllegalStateException("A write batch can no longer be used after commit() has been called.");
        committed = true;
        synchronized (db.docs) {
            for (Runnable write : writes) write.run();
        }
        return Tasks.forResult(null);
    }
}
