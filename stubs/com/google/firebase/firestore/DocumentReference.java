// Stand-in for Cloud Firestore's DocumentReference: each write is a batch of one.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.Map;

public class DocumentReference {
    final FirebaseFirestore db;
    final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(db, path + "/" + collectionPath);
    }

    public Task<Void> set(Map<String, Object> data) {
        return db.batch().set(this, data).commit();
    }

    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        return db.batch().write(this, data, true, false).commit();
    }

    /**
     * Any dotted key such as "a.b" is stored here as one top-level field, whereas Firestore's
     * update reads it as a path into nested maps.
     */
    public Task<Void> update(Map<String, Object> data) {
        return db.batch().write(this, data, true, true).commit();
    }

    public Task<Void> update(FieldPath field, Object value) {
        return update(Collections.singletonMap(field.toString(), value));
    }

    public Task<Void> delete() {
        return db.batch().delete(this).commit();
    }

    public Task<DocumentSnapshot> get() {
        return Task.forResult(db.read(path));
    }
}
