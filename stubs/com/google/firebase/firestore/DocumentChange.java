// Stand-in for Firestore's DocumentChange (firebase-firestore is not served here). Applied in
// order to the previous result, the changes give the new one: each index counts in the list as it
// stands after the changes before it.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentChange {
    public enum Type {
        ADDED,
        MODIFIED,
        REMOVED
    }

    private final Type type;
    private final QueryDocumentSnapshot document;
    private final int oldIndex;
    private final int newIndex;

    private DocumentChange(Type type, QueryDocumentSnapshot document, int oldIndex, int newIndex) {
        this.type = type;
        this.document = document;
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
    }

    public Type getType() {
        return type;
    }

    public QueryDocumentSnapshot getDocument() {
        return document;
    }

    public int getOldIndex() {
        return oldIndex;
    }

    public int getNewIndex() {
        return newIndex;
    }

    /**
     * Not part of Firestore's public API; here changes are derived by comparing two result lists
     * by document id.
     */
    static List<DocumentChange> between(List<QueryDocumentSnapshot> before, List<QueryDocumentSnapshot> after) {
        Map<String, QueryDocumentSnapshot> old = new HashMap<>();
        Map<String, QueryDocumentSnapshot> now = new HashMap<>();
        List<String> ids = new ArrayList<>();
        for (QueryDocumentSnapshot document : before) {
            old.put(document.getId(), document);
            ids.add(document.getId());
        }
        for (QueryDocumentSnapshot document : after) {
            now.put(document.getId(), document);
        }
        List<DocumentChange> changes = new ArrayList<>();
        for (QueryDocumentSnapshot document : before) {
            if (!now.containsKey(document.getId())) {
                int index = ids.indexOf(document.getId());
                ids.remove(index);
                changes.add(new DocumentChange(Type.REMOVED, document, index, -1));
            }
        }
        for (int i = 0; i < after.size(); i++) {
            QueryDocumentSnapshot document = after.get(i);
            QueryDocumentSnapshot previous = old.get(document.getId());
            if (previous == null) {
                ids.add(i, document.getId());
                changes.add(new DocumentChange(Type.ADDED, document, -1, i));
            } else {
                int index = ids.indexOf(document.getId());
                if (index != i || !previous.getData().equals(document.getData())) {
                    ids.remove(index);
                    ids.add(i, document.getId());
                    changes.add(new DocumentChange(Type.MODIFIED, document, index, i));
                }
            }
        }
        return changes;
    }
}
