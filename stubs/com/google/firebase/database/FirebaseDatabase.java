// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database, not served here):
// one in-memory JSON tree per process, with the members the app calls.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private final JsonObject root = new JsonObject();
    private final List<Watch> listeners = new ArrayList<>();

    private record Watch(String path, ValueEventListener listener) {}

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    synchronized DataSnapshot read(String path) {
        JsonElement node = root;
        for (String key : path.split("/")) {
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
        }
        return new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), node == null ? null : node.deepCopy());
    }

    void write(String path, JsonElement value) {
        List<Watch> notified = new ArrayList<>();
        synchronized (this) {
            String[] keys = path.split("/");
            JsonObject parent = root;
            for (int i = 0; i < keys.length - 1; i++) {
                JsonElement next = parent.get(keys[i]);
                if (next == null || !next.isJsonObject()) {
                    next = new JsonObject();
                    parent.add(keys[i], next);
                }
                parent = next.getAsJsonObject();
            }
            if (value == null) parent.remove(keys[keys.length - 1]);
            else parent.add(keys[keys.length - 1], value);
            for (Watch watch : listeners) {
                if ((watch.path + "/").startsWith(path + "/") || (path + "/").startsWith(watch.path + "/")) notified.add(watch);
            }
        }
        for (Watch watch : notified) watch.listener.onDataChange(read(watch.path));
    }

    void listen(String path, ValueEventListener listener) {
        synchronized (this) {
            listeners.add(new Watch(path, listener));
        }
        listener.onDataChange(read(path));
    }

    synchronized void stopListening(ValueEventListener listener) {
        listeners.removeIf(watch -> watch.listener == listener);
    }
}
