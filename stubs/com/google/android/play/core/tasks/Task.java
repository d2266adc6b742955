// Stand-in for Play Core's Task: done when it is made, so a listener is called as soon as it is added.
package com.google.android.play.core.tasks;

public class Task<T> {
    private final T result;

    Task(T result) {
        this.result = result;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        listener.onSuccess(result);
        return this;
    }
}
