// Stand-in for Firestore's FirebaseFirestoreException (firebase-firestore is not served here).
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    public enum Code {
        NOT_FOUND
    }

    public FirebaseFirestoreException(String detailMessage, Code code) {
        // The code is appended to the message here, while Firestore keeps the message as given and
        // exposes the code through getCode().
        super(detailMessage + " (" + code + ")");
    }
}
