// Stand-in for Cloud Firestore (firebase-firestore is not served here): one in-memory document
// database in the app's process. Collections hold documents by id; writes change them at once,
// and their Tasks and the snapshots of the listeners on that collection reach the main thread
// after the call has returned, never inside it.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();
    final List<Query.Registration> registrations = new ArrayList<>();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        // Any string is taken as a collection name here, whereas Firestore rejects a collection
        // path with an even number of segments.
        return new CollectionReference(this, collectionPath);
    }

    /**
     * Drops every stored document and listener: the whole local state of this in-memory store.
     */
    public Task<Void> clearPersistence() {
        // Clearing here succeeds at any time and drops listeners without a last event, while
        // Firestore's clearPersistence() fails unless the instance is terminated or not yet
        // started.
        collections.clear();
        registrations.clear();
        return Tasks.forResult(null);
    }

    Map<String, Map<String, Object>> documents(String collection) {
        return collections.computeIfAbsent(collection, c -> new LinkedHashMap<>());
    }

    /**
     * Runs on the main thread after the caller has returned and after what it queued there
     * meanwhile, as a result that comes back from Firestore's own worker thread does.
     */
    static void onMain(Runnable runnable) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> main.post(runnable));
    }

    /** Delivers the result, or the error, on the main thread once the caller has returned. */
    static <T> Task<T> later(T result, Exception error) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        onMain(() -> {
            if (error == null) {
                source.setResult(result);
            } else {
                source.setException(error);
            }
        });
        return source.getTask();
    }

    /** Sends a fresh snapshot to each listener on the collection that a write changed. */
    void changed(String collection) {
        for (Query.Registration registration : new ArrayList<>(registrations)) {
            if (registration.watches(collection)) {
                // Each listener on the collection gets a snapshot after every write, even when its
                // own result did not change; Firestore raises no event then while metadata changes
                // are excluded.
                onMain(registration::deliver);
            }
        }
    }

    /** Stores values as Firestore returns them: whole numbers as Long, dates as Timestamp. */
    static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Date) {
            return new Timestamp((Date) value);
        }
        if (value instanceof List) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(normalize(item));
            }
            return list;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), normalize(entry.getValue()));
            }
            return map;
        }
        return value;
    }
}
