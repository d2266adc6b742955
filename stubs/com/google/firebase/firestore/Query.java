// Stand-in for Cloud Firestore's Query: the documents of one collection, or of every collection with one id.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.TreeMap;

public class Query {
    final FirebaseFirestore db;
    final String path, group;

    Query(FirebaseFirestore db, String path, String group) {
        this.db = db;
        this.path = path;
        this.group = group;
    }

    boolean holds(String documentPath) {
        String parent = documentPath.substring(0, documentPath.lastIndexOf('/'));
        return path != null ? parent.equals(path) : parent.equals(group) || parent.endsWith("/" + group);
    }

    public Task<QuerySnapshot> get() {
        return Task.forResult(FirebaseFirestore.diff(new TreeMap<>(), db.select(this)));
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return db.watch(this, listener);
    }
}
