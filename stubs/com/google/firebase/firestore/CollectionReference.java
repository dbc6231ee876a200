// Stand-in for Firestore's CollectionReference (firebase-firestore is not served here).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Map;
import java.util.UUID;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore db, String collection) {
        super(db, collection);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(db, collection, documentPath);
    }

    /** Stores a new document under a generated id. */
    public Task<DocumentReference> add(Map<String, Object> data) {
        // Twenty hex characters from a UUID; Firestore's auto ids use 62 alphanumeric characters.
        DocumentReference reference = document(UUID.randomUUID().toString().replace("-", "").substring(0, 20));
        reference.set(data);
        return FirebaseFirestore.later(reference, null);
    }
}
