// Stand-in for Cloud Firestore's CollectionReference (in-memory store).
package com.google.firebase.firestore;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(db, FirebaseFirestore.path(path, documentPath, 0));
    }
}
