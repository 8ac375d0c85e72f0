/*
 * Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database, not served).
 * One in-memory JSON tree per process, seeded from stubs/firebase-data.json (Firebase's JSON
 * export form). Writes replace the tree copy-on-write, so a snapshot never changes after it is
 * taken; value listeners hear of each change at, under or above their path on the main looper,
 * till they are removed. A transaction runs its handler on the value that the node holds then.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Scanner;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Listening> listenings = new ArrayList<>();
    private Object root;
    private long pushCount;

    private FirebaseDatabase() {
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("/firebase-data.json")) {
            root = toStored(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
        } catch (Exception e) {
            throw new IllegalStateException("firebase-data.json could not be read", e);
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /**
     * Path characters aren't checked here; Firebase throws on '.', '#', '$', '[' or ']' in a path.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, DatabaseReference.segments(path));
    }

    synchronized String newPushKey() {
        // A dash, the 13-digit millisecond time and a 6-digit counter; Firebase push keys also
        // sort by time, but use 20 characters of their own alphabet with a random tail.
        return String.format("-%013d%06d", System.currentTimeMillis(), ++pushCount);
    }

    synchronized void set(List<String> path, Object value) {
        root = with(root, path, 0, toStored(value));
        for (Listening listening : listenings) {
            Object now = valueAt(root, listening.path);
            if (!Objects.equals(now, listening.last)) {
                listening.last = now;
                deliver(listening.listener, listening.path, now, listening);
            }
        }
    }

    synchronized void listen(List<String> path, ValueEventListener listener, boolean keep) {
        Object now = valueAt(root, path);
        Listening listening = keep ? new Listening(path, listener, now) : null;
        if (keep) {
            listenings.add(listening);
        }
        deliver(listener, path, now, listening);
    }

    synchronized void unlisten(List<String> path, ValueEventListener listener) {
        for (Iterator<Listening> it = listenings.iterator(); it.hasNext(); ) {
            Listening listening = it.next();
            if (listening.listener == listener && listening.path.equals(path)) {
                it.remove();
            }
        }
    }

    synchronized void transact(List<String> path, final Transaction.Handler handler) {
        // Runs the handler once, on the caller's thread, with the value held now; Firebase may run
        // doTransaction several times, at first with a locally cached or null value.
        Transaction.Result result = handler.doTransaction(new MutableData(valueAt(root, path)));
        final boolean committed = result.data != null;
        if (committed) {
            set(path, result.data.getValue());
        }
        final DataSnapshot snapshot = snapshot(path, valueAt(root, path));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onComplete(null, committed, snapshot);
            }
        });
    }

    /** Tells the listener on the main looper; a kept listening only while it is still kept. */
    private void deliver(final ValueEventListener listener, List<String> path, Object value, final Listening listening) {
        final DataSnapshot snapshot = snapshot(path, value);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listening == null || isKept(listening)) {
                    listener.onDataChange(snapshot);
                }
            }
        });
    }

    private static DataSnapshot snapshot(List<String> path, Object value) {
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), value);
    }

    private synchronized boolean isKept(Listening listening) {
        return listenings.contains(listening);
    }

    static Object valueAt(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** The node with the value put at path; empty nodes vanish, as in Firebase. */
    private static Object with(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>();
        if (node instanceof Map) {
            copy.putAll((Map<String, Object>) node);
        }
        String key = path.get(depth);
        Object child = with(copy.get(key), path, depth + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /** Firebase's stored form: Long for whole numbers, Double, Boolean, String, maps of those; a model by its getters. */
    private static Object toStored(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            return number.doubleValue() == number.longValue() ? (Object) number.longValue() : (Object) number.doubleValue();
        }
        TreeMap<String, Object> node = new TreeMap<>();
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                putStored(node, key, json.opt(key));
            }
        } else if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putStored(node, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else {
            // Other objects, a List too, are read through their getters; Firebase stores a List as
            // children keyed 0, 1, 2 and so on.
            for (Method getter : value.getClass().getMethods()) {
                String name = getter.getName();
                int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                if (prefix > 0 && name.length() > prefix && getter.getParameterTypes().length == 0
                        && getter.getDeclaringClass() != Object.class) {
                    try {
                        putStored(node, Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1), getter.invoke(value));
                    } catch (Exception e) {
                        throw new IllegalArgumentException("Can't read " + name + " of " + value, e);
                    }
                }
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void putStored(TreeMap<String, Object> node, String key, Object value) {
        Object stored = toStored(value);
        if (stored != null) {
            node.put(key, stored);
        }
    }

    private static class Listening {
        final List<String> path;
        final ValueEventListener listener;
        Object last;

        Listening(List<String> path, ValueEventListener listener, Object last) {
            this.path = path;
            this.listener = listener;
            this.last = last;
        }
    }
}
