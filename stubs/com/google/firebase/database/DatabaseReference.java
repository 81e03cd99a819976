// Stand-in for Firebase Realtime Database's DatabaseReference (com.google.firebase:firebase-database,
// not served here): a path into the in-memory tree of FirebaseDatabase; values go in as Gson trees.
package com.google.firebase.database;

import com.google.gson.Gson;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    public void setValue(Object value) {
        database.write(path, value == null ? null : new Gson().toJsonTree(value));
    }

    public void removeValue() {
        database.write(path, null);
    }

    public void addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        listener.onDataChange(database.read(path));
    }

    public void removeEventListener(ValueEventListener listener) {
        database.stopListening(listener);
    }
}
