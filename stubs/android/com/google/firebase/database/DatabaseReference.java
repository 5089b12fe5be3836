// Stand-in for a Firebase database path (see FirebaseDatabase): values sit in a tree of maps, and a
// listener hears the value at its path once it exists and again on each change below or above it.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {

    private static final Map<String, Object> ROOT = new HashMap<>();
    private static final List<DatabaseReference> WATCHED = new ArrayList<>();

    private final String path;
    private final List<ValueEventListener> listeners = new ArrayList<>();

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(path + "/" + name);
    }

    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        String[] names = path.substring(1).split("/");
        Map<String, Object> node = ROOT;
        for (int i = 0; i < names.length - 1; i++) {
            Object next = node.get(names[i]);
            if (!(next instanceof Map)) node.put(names[i], next = new HashMap<String, Object>());
            node = (Map<String, Object>) next;
        }
        node.put(names[names.length - 1], value);
        for (DatabaseReference watched : new ArrayList<>(WATCHED)) {
            if (watched.path.startsWith(path + "/") || (path + "/").startsWith(watched.path + "/")) watched.notifyListeners(watched.listeners);
        }
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        listeners.add(listener);
        if (!WATCHED.contains(this)) WATCHED.add(this);
        notifyListeners(List.of(listener));
        return listener;
    }

    private void notifyListeners(List<ValueEventListener> toNotify) {
        DataSnapshot snapshot = new DataSnapshot(ROOT).child(path.substring(1));
        if (snapshot.getValue() == null) return;
        for (ValueEventListener listener : toNotify) listener.onDataChange(snapshot);
    }
}
