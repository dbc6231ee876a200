// Stand-in for Firestore's MetadataChanges (firebase-firestore is not served here). The in-memory
// stand-in has no metadata of its own, so both values give the same snapshots.
package com.google.firebase.firestore;

public enum MetadataChanges {
    EXCLUDE,
    INCLUDE
}
