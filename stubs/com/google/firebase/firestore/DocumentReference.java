// Stand-in for Firestore's DocumentReference (firebase-firestore is not served here).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore db, String collection, String id) {
        this.db = db;
        this.collection = collection;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** Replaces the document with the data. */
    public Task<Void> set(Map<String, Object> data) {
        return write(data, false);
    }

    /** With SetOptions.merge(), creates the document or merges the data into it. */
    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        // The options are ignored and every field is merged, unlike Firestore, where
        // SetOptions.mergeFields limits the merge to the named fields.
        return write(data, true);
    }

    /** Fails with a FirebaseFirestoreException when the document does not exist. */
    public Task<Void> update(String field, Object value) {
        if (!db.documents(collection).containsKey(id)) {
            return FirebaseFirestore.later(null, new FirebaseFirestoreException(
                    "No document to update: " + collection + "/" + id, FirebaseFirestoreException.Code.NOT_FOUND));
        }
        return write(Collections.singletonMap(field, value), true);
    }

    public Task<Void> delete() {
        db.documents(collection).remove(id);
        db.changed(collection);
        return FirebaseFirestore.later(null, null);
    }

    private Task<Void> write(Map<String, Object> data, boolean merge) {
        Map<String, Object> old = db.documents(collection).get(id);
        // The merge is shallow: a map value replaces the stored map whole, whereas Firestore
        // merges nested maps field by field.
        Map<String, Object> document = merge && old != null ? new LinkedHashMap<>(old) : new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof FieldValue && ((FieldValue) value).isServerTimestamp()) {
                value = Timestamp.now();
            } else if (value instanceof FieldValue) {
                Object stored = document.get(entry.getKey());
                long increment = ((FieldValue) value).increment;
                value = stored instanceof Number ? ((Number) stored).longValue() + increment : increment;
            }
            document.put(entry.getKey(), FirebaseFirestore.normalize(value));
        }
        db.documents(collection).put(id, document);
        db.changed(collection);
        return FirebaseFirestore.later(null, null);
    }
}
