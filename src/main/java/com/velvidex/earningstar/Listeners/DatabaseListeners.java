/*
 * Pairs each added listener with the reference it watches, so one call can detach them all.
 */
package com.velvidex.earningstar.Listeners;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

/** The database listeners that a screen adds, so that it can remove them all when it goes. */
public class DatabaseListeners {

    /**
     * Keyed by listener: adding the same listener object twice keeps only its latest reference.
     */
    private final Map<ValueEventListener, DatabaseReference> refs = new HashMap<>();

    public ValueEventListener add(DatabaseReference ref, ValueEventListener listener) {
        refs.put(listener, ref);
        return ref.addValueEventListener(listener);
    }

    public void removeAll() {
        for (Map.Entry<ValueEventListener, DatabaseReference> entry : refs.entrySet()) {
            entry.getValue().removeEventListener(entry.getKey());
        }
        // Emptied after detaching, so a later call detaches nothing twice and the instance can be
        // reused.
        refs.clear();
    }
}
