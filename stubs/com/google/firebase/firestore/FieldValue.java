// Stand-in for Firestore's FieldValue (firebase-firestore is not served here): sentinels that a
// write resolves, serverTimestamp() to the time of the write and increment(n) to the stored
// number plus n (a missing one counts as 0).
package com.google.firebase.firestore;

public class FieldValue {
    final long increment;

    private FieldValue(long increment) {
        this.increment = increment;
    }

    private static final FieldValue SERVER_TIMESTAMP = new FieldValue(0);

    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }

    /**
     * Only a long step is offered here; Firestore also has increment(double).
     */
    public static FieldValue increment(long l) {
        return new FieldValue(l);
    }

    boolean isServerTimestamp() {
        return this == SERVER_TIMESTAMP;
    }
}
