/* Stand-in for the Firebase Realtime Database client: a path into the in-memory tree. */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    static String[] keys(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys.toArray(new String[0]);
    }

    /**
     * Keys go unchecked here; the Firebase client throws for paths containing '.', '#', '$', '['
     * or ']'.
     */
    public DatabaseReference child(String childPath) {
        StringBuilder joined = new StringBuilder();
        for (String key : keys(path + "/" + childPath)) {
            joined.append('/').append(key);
        }
        return new DatabaseReference(database, joined.toString());
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    /** Hears the node once, then no more. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        database.listen(path, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                removeEventListener(this);
                listener.onDataChange(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                removeEventListener(this);
                listener.onCancelled(databaseError);
            }
        });
    }

    /** After this the listener hears nothing more, not even a change already on its way. */
    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(path, listener);
    }

    public Task<Void> setValue(Object value) {
        database.write(path, value);
        return new Task<>(null);
    }
}
