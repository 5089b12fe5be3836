// Stand-in for a Firebase database snapshot (see FirebaseDatabase): a value of the in-memory tree.
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The child at a name or a slash-separated path; its value is null where nothing is there. */
    public DataSnapshot child(String path) {
        Object node = value;
        for (String name : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(name) : null;
        }
        return new DataSnapshot(node);
    }

    public Object getValue() {
        return value;
    }
}
