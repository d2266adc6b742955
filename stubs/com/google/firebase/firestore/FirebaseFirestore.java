// Stand-in for Cloud Firestore: an in-memory document database. Documents live under their full
// path ("collection/doc/collection/doc"); writes are applied in batches, all or nothing, and every
// snapshot listener gets a first snapshot and then one for each commit that changes its documents.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.TreeSet;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<Runnable> watches = new ArrayList<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    public Query collectionGroup(String collectionId) {
        return new Query(this, null, collectionId);
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    synchronized DocumentSnapshot read(String path) {
        return new DocumentSnapshot(path, documents.get(path));
    }

    synchronized TreeMap<String, Map<String, Object>> select(Query query) {
        TreeMap<String, Map<String, Object>> found = new TreeMap<>();
        documents.forEach((path, data) -> {
            if (query.holds(path)) found.put(path, data);
        });
        return found;
    }

    /** The documents of {@code now}, with what changed since {@code before}. */
    static QuerySnapshot diff(Map<String, Map<String, Object>> before, TreeMap<String, Map<String, Object>> now) {
        List<QueryDocumentSnapshot> docs = new ArrayList<>();
        now.forEach((path, data) -> docs.add(new QueryDocumentSnapshot(path, data)));
        List<DocumentChange> changes = new ArrayList<>();
        TreeSet<String> paths = new TreeSet<>(before.keySet());
        paths.addAll(now.keySet());
        for (String path : paths) {
            Map<String, Object> old = before.get(path), current = now.get(path);
            DocumentChange.Type type = old == null ? DocumentChange.Type.ADDED : current == null ? DocumentChange.Type.REMOVED
                    : Objects.equals(old, current) ? null : DocumentChange.Type.MODIFIED;
            if (type != null) changes.add(new DocumentChange(type, new QueryDocumentSnapshot(path, current == null ? old : current)));
        }
        return new QuerySnapshot(docs, changes);
    }

    synchronized ListenerRegistration watch(Query query, EventListener<QuerySnapshot> listener) {
        Runnable watch = new Runnable() {
            Map<String, Map<String, Object>> seen;

            @Override
            public void run() {
                TreeMap<String, Map<String, Object>> now = select(query);
                QuerySnapshot snapshot = diff(seen == null ? new TreeMap<>() : seen, now);
                if (seen != null && snapshot.getDocumentChanges().isEmpty()) return;
                seen = now;
                // This stub never passes an error, while Firestore can call back with a
                // FirebaseFirestoreException, such as when permission is denied.
                listener.onEvent(snapshot, null);
            }
        };
        watches.add(watch);
        // The first snapshot reaches the listener before addSnapshotListener returns, and commit
        // reruns every watch before it returns; Firestore instead delivers snapshots later, on the
        // main thread by default.
        watch.run();
        return () -> {
            synchronized (this) {
                watches.remove(watch);
            }
        };
    }

    synchronized Task<Void> commit(List<WriteBatch.Write> writes) {
        TreeMap<String, Map<String, Object>> next = new TreeMap<>(documents);
        for (WriteBatch.Write write : writes) {
            Map<String, Object> old = next.get(write.path);
            if (write.data == null) {
                next.remove(write.path);
                continue;
            }
            if (write.mustExist && old == null) {
                return Task.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + write.path));
            }
            // Merging here copies only top-level fields, so a nested map in the data replaces the
            // stored one whole; Firestore merges nested maps field by field.
            Map<String, Object> doc = write.merge && old != null ? new TreeMap<>(old) : new TreeMap<>();
            write.data.forEach((key, value) -> {
                if (value == FieldValue.DELETE) doc.remove(key);
                else doc.put(key, value);
            });
            next.put(write.path, doc);
        }
        documents.clear();
        documents.putAll(next);
        new ArrayList<>(watches).forEach(Runnable::run);
        return Task.forResult(null);
    }
}
