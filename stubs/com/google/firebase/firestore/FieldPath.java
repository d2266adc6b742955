// Stand-in for Cloud Firestore's FieldPath: the field names are taken as they are.
package com.google.firebase.firestore;

public final class FieldPath {
    private final String path;

    private FieldPath(String path) {
        this.path = path;
    }

    public static FieldPath of(String... fieldNames) {
        return new FieldPath(String.join(".", fieldNames));
    }

    @Override
    public String toString() {
        return path;
    }
}
