// Stand-in for Firestore's QueryDocumentSnapshot (firebase-firestore is not served here): a
// document of a query's result, which always exists.
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        super(id, data);
    }
}
