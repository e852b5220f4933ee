// Stand-in for Firebase Storage's FirebaseStorage: objects are stored as files in a folder of this process's temp dir.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;
    /**
     * A new folder each run; Cloud Storage objects persist between runs.
     */
    final File root = new File(System.getProperty("java.io.tmpdir"), "firebase-storage-" + System.nanoTime());

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        FirebaseApp.getInstance();
        if (instance == null) instance = new FirebaseStorage();
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
