// Stand-in for Firestore's Query (firebase-firestore is not served here): filters, orders, cursors
// and a limit over one collection of the in-memory store, read once by get() or kept live by
// snapshot listeners.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Query {
    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    final FirebaseFirestore db;
    final String collection;
    private final List<Predicate<Map<String, Object>>> filters = new ArrayList<>();
    private final List<String> orderFields = new ArrayList<>();
    private final List<Direction> directions = new ArrayList<>();
    private Object[] startAt;
    private Object[] endAt;
    private long limit = -1;

    Query(FirebaseFirestore db, String collection) {
        this.db = db;
        this.collection = collection;
    }

    private Query copy() {
        Query query = new Query(db, collection);
        query.filters.addAll(filters);
        query.orderFields.addAll(orderFields);
        query.directions.addAll(directions);
        query.startAt = startAt;
        query.endAt = endAt;
        query.limit = limit;
        return query;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, value, true);
    }

    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        return where(field, value, false);
    }

    /** Like Firestore, a filter only matches fields that hold a value of the same type. */
    private Query where(String field, Object value, boolean equal) {
        Object wanted = FirebaseFirestore.normalize(value);
        Query query = copy();
        query.filters.add(document -> {
            Object stored = document.get(field);
            // A null stored value never matches here, so whereEqualTo(field, null) finds nothing,
            // while Firestore matches documents whose field holds null.
            if (stored == null || rank(stored) != rank(wanted)) {
                return false;
            }
            int comparison = compare(stored, wanted);
            return equal ? comparison == 0 : comparison >= 0;
        });
        return query;
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        query.orderFields.add(field);
        query.directions.add(direction);
        return query;
    }

    public Query limit(long limit) {
        Query query = copy();
        // Any value is kept here: a negative one means no limit and 0 gives an empty result, while
        // Firestore throws IllegalArgumentException for a limit that is not positive.
        query.limit = limit;
        return query;
    }

    /** Starts at the documents whose ordered fields equal or follow these values. */
    public Query startAt(Object... fieldValues) {
        Query query = copy();
        // The cursor is not checked against the orderBy() count here, and compareOrdered ignores
        // the extra values; Firestore throws IllegalArgumentException when a cursor has more
        // values than there are orderBy() clauses.
        query.startAt = fieldValues;
        return query;
    }

    /** Ends at the documents whose ordered fields equal or precede these values. */
    public Query endAt(Object... fieldValues) {
        Query query = copy();
        query.endAt = fieldValues;
        return query;
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> documents = run();
        return FirebaseFirestore.later(new QuerySnapshot(documents, DocumentChange.between(Collections.emptyList(), documents)), null);
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return addSnapshotListener(MetadataChanges.EXCLUDE, listener);
    }

    /** Gives a first snapshot, then a fresh one after every write to the collection, until removed. */
    public ListenerRegistration addSnapshotListener(MetadataChanges metadataChanges, EventListener<QuerySnapshot> listener) {
        Registration registration = new Registration(listener);
        db.registrations.add(registration);
        FirebaseFirestore.onMain(registration::deliver);
        return registration;
    }

    List<QueryDocumentSnapshot> run() {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : db.documents(collection).entrySet()) {
            Map<String, Object> data = entry.getValue();
            if (data.keySet().containsAll(orderFields) && filters.stream().allMatch(filter -> filter.test(data))) {
                documents.add(new QueryDocumentSnapshot(entry.getKey(), data));
            }
        }
        // Documents that tie on every ordered field follow their ids, in the last field's direction.
        Direction last = directions.isEmpty() ? Direction.ASCENDING : directions.get(directions.size() - 1);
        Comparator<QueryDocumentSnapshot> byId = Comparator.comparing(QueryDocumentSnapshot::getId);
        documents.sort((a, b) -> {
            int comparison = compareOrdered(a, orderedValues(b));
            return comparison != 0 ? comparison : last == Direction.ASCENDING ? byId.compare(a, b) : byId.compare(b, a);
        });
        List<?> start = startAt == null ? null : (List<?>) FirebaseFirestore.normalize(Arrays.asList(startAt));
        List<?> end = endAt == null ? null : (List<?>) FirebaseFirestore.normalize(Arrays.asList(endAt));
        documents.removeIf(document -> (start != null && compareOrdered(document, start) < 0)
                || (end != null && compareOrdered(document, end) > 0));
        return limit >= 0 && documents.size() > limit ? new ArrayList<>(documents.subList(0, (int) limit)) : documents;
    }

    private List<Object> orderedValues(QueryDocumentSnapshot document) {
        List<Object> values = new ArrayList<>();
        for (String field : orderFields) {
            values.add(document.get(field));
        }
        return values;
    }

    /**
     * Compares the document's ordered fields with the values, another document's or a cursor's,
     * in each field's direction.
     */
    private int compareOrdered(QueryDocumentSnapshot document, List<?> values) {
        for (int i = 0; i < values.size() && i < orderFields.size(); i++) {
            int comparison = compare(document.get(orderFields.get(i)), values.get(i));
            if (comparison != 0) {
                return directions.get(i) == Direction.ASCENDING ? comparison : -comparison;
            }
        }
        return 0;
    }

    /** Firestore's order of types: null, booleans, numbers, timestamps, strings, then the rest. */
    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof Timestamp) return 3;
        if (value instanceof String) return 4;
        return 5;
    }

    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        int byRank = Integer.compare(rank(a), rank(b));
        if (byRank != 0 || a == null) {
            return byRank;
        }
        if (a instanceof Number) {
            // Going through double loses exact integers, so 9007199254740993 and 9007199254740992
            // compare equal here, and NaN sorts after every number, while Firestore compares
            // integers exactly and puts NaN before all other numbers.
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        // Lists and maps land here and compare by their text, unlike Firestore, which orders
        // arrays element by element and maps key by key.
        return a.equals(b) ? 0 : a.toString().compareTo(b.toString());
    }

    /** One snapshot listener: it sends the query's current result and the changes since its last one. */
    class Registration implements ListenerRegistration {
        private final EventListener<QuerySnapshot> listener;
        private List<QueryDocumentSnapshot> last = Collections.emptyList();
        private boolean removed;

        Registration(EventListener<QuerySnapshot> listener) {
            this.listener = listener;
        }

        boolean watches(String collection) {
            return Query.this.collection.equals(collection);
        }

        void deliver() {
            if (removed) {
                return;
            }
            List<QueryDocumentSnapshot> documents = run();
            QuerySnapshot snapshot = new QuerySnapshot(documents, DocumentChange.between(last, documents));
            last = documents;
            listener.onEvent(snapshot, null);
        }

        @Override
        public void remove() {
            removed = true;
            db.registrations.remove(this);
        }
    }
}
