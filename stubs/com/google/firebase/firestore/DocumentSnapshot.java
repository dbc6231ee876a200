// Stand-in for Firestore's DocumentSnapshot (firebase-firestore is not served here): a document's
// id and fields as they were when it was read.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public Object get(String field) {
        return data.get(field);
    }

    /**
     * getData() is package-private in this stub, while Firestore's DocumentSnapshot.getData() is
     * public.
     */
    Map<String, Object> getData() {
        return data;
    }

    /**
     * Fills a bean through its public no-argument constructor and its setters; a field without a
     * setter is skipped.
     */
    public <T> T toObject(Class<T> valueType) {
        try {
            T object = valueType.getConstructor().newInstance();
            for (Method method : valueType.getMethods()) {
                String name = method.getName();
                // Only setters are used here, so public fields are never filled, unlike
                // Firestore's mapper, which also sets public fields.
                if (name.length() > 3 && name.startsWith("set") && method.getParameterCount() == 1) {
                    String field = Character.toLowerCase(name.charAt(3)) + name.substring(4);
                    Object value = data.get(field);
                    Class<?> type = method.getParameterTypes()[0];
                    if (value != null) {
                        method.invoke(object, convert(value, type));
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            throw new RuntimeException("Could not deserialize document " + id + " to " + valueType.getName(), e);
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == long.class || type == Long.class) return number.longValue();
            if (type == double.class || type == Double.class) return number.doubleValue();
        }
        if (value instanceof Timestamp && type == Date.class) {
            return ((Timestamp) value).toDate();
        }
        return value;
    }
}
