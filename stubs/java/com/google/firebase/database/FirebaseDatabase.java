/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves: one
 * in-memory tree for the process, with real reads, writes and value listeners.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance = new FirebaseDatabase();

    final Map<String, Object> root = new TreeMap<>(DataSnapshot.KEY_ORDER);
    final List<Object[]> listeners = new ArrayList<>();

    /**
     * No FirebaseApp is needed here, whereas the Firebase client's getInstance throws when no
     * default app has been initialized.
     */
    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized Object read(String path) {
        Object node = root;
        for (String key : DatabaseReference.keys(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return DataSnapshot.copy(node);
    }

    @SuppressWarnings("unchecked")
    synchronized void write(String path, Object value) {
        String[] keys = DatabaseReference.keys(path);
        Object normal = normalize(value);
        if (keys.length == 0) {
            root.clear();
            if (normal instanceof Map) {
                root.putAll((Map<String, Object>) normal);
            }
        } else {
            Map<String, Object> node = root;
            for (int i = 0; i < keys.length - 1; i++) {
                Object next = node.get(keys[i]);
                if (!(next instanceof Map)) {
                    next = new TreeMap<String, Object>(DataSnapshot.KEY_ORDER);
                    node.put(keys[i], next);
                }
                node = (Map<String, Object>) next;
            }
            if (normal == null) {
                node.remove(keys[keys.length - 1]);
            } else {
                node.put(keys[keys.length - 1], normal);
            }
            prune(root);
        }
        for (Object[] entry : new ArrayList<>(listeners)) {
            String at = (String) entry[0];
            if (at.equals(path) || at.startsWith(path + "/") || path.startsWith(at + "/")) {
                notify(at, (ValueEventListener) entry[1]);
            }
        }
    }

    synchronized void listen(String path, ValueEventListener listener) {
        listeners.add(new Object[]{path, listener});
        notify(path, listener);
    }

    synchronized void unlisten(String path, ValueEventListener listener) {
        for (Iterator<Object[]> entries = listeners.iterator(); entries.hasNext(); ) {
            Object[] entry = entries.next();
            if (entry[0].equals(path) && entry[1] == listener) {
                entries.remove();
            }
        }
    }

    private synchronized boolean listening(ValueEventListener listener) {
        for (Object[] entry : listeners) {
            if (entry[1] == listener) {
                return true;
            }
        }
        return false;
    }

    private void notify(String path, final ValueEventListener listener) {
        String[] keys = DatabaseReference.keys(path);
        final DataSnapshot snapshot = new DataSnapshot(keys.length == 0 ? null : keys[keys.length - 1], read(path));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listening(listener)) {
                    listener.onDataChange(snapshot);
                }
            }
        });
    }

    /** Maps and lists become key-ordered nodes, whole numbers Long, empty nodes nothing. */
    @SuppressWarnings("unchecked")
    private static Object normalize(Object value) {
        if (value instanceof List) {
            Map<String, Object> node = new TreeMap<>(DataSnapshot.KEY_ORDER);
            List<Object> list = (List<Object>) value;
            for (int i = 0; i < list.size(); i++) {
                Object child = normalize(list.get(i));
                if (child != null) {
                    node.put(String.valueOf(i), child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        if (value instanceof Map) {
            Map<String, Object> node = new TreeMap<>(DataSnapshot.KEY_ORDER);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    node.put(String.valueOf(entry.getKey()), child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        if (value instanceof Double || value instanceof Float) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) && !Double.isInfinite(number) ? (Object) (long) number : (Object) number;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        // The Firebase client maps other objects through their bean getters and public fields;
        // here any such object throws IllegalArgumentException.
        throw new IllegalArgumentException("Unsupported value: " + value.getClass().getName());
    }

    @SuppressWarnings("unchecked")
    private static boolean prune(Map<String, Object> node) {
        for (Iterator<Object> children = node.values().iterator(); children.hasNext(); ) {
            Object child = children.next();
            if (child instanceof Map && prune((Map<String, Object>) child)) {
                children.remove();
            }
        }
        return node.isEmpty();
    }
}
