// Stand-in for Cloud Firestore's WriteBatch: its writes are applied together, or none when one fails.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WriteBatch {
    static class Write {
        final String path;
        final Map<String, Object> data;
        final boolean merge, mustExist;

        Write(String path, Map<String, Object> data, boolean merge, boolean mustExist) {
            this.path = path;
            this.data = data;
            this.merge = merge;
            this.mustExist = mustExist;
        }
    }

    private final FirebaseFirestore db;
    private final List<Write> writes = new ArrayList<>();

    WriteBatch(FirebaseFirestore db) {
        this.db = db;
    }

    WriteBatch write(DocumentReference ref, Map<String, Object> data, boolean merge, boolean mustExist) {
        writes.add(new Write(ref.path, data, merge, mustExist));
        return this;
    }

    public WriteBatch set(DocumentReference ref, Map<String, Object> data) {
        return write(ref, data, false, false);
    }

    public WriteBatch delete(DocumentReference ref) {
        return write(ref, null, false, false);
    }

    /**
     * This stub lets a batch be committed again or written to after commit, while Firestore throws
     * IllegalStateException once commit has been called.
     */
    public Task<Void> commit() {
        return db.commit(writes);
    }
}
