package org.cocos2dx.cpp.async;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Runs onPreExecute() on the caller's thread, doInBackground(params) on one background thread
 * (tasks run one after another, in the order they were started), then onPostExecute(result) on
 * the main thread. An exception thrown in the background goes to onBackgroundError(e) instead;
 * a task cancelled before it finished gets onCancelled() instead.
 */
public abstract class AsyncTask<Params, Progress, Result> {
    /**
     * Shared by every task, so all tasks run one at a time on a single thread.
     */
    private static Handler background;
    /**
     * Always bound to the main looper, whatever thread builds the task.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params params);

    protected abstract void onBackgroundError(Exception e);

    protected void onPostExecute(Result result) {
    }

    protected void onProgress(Progress progress) {
    }

    protected void onCancelled() {
    }

    public void execute() {
        execute(null);
    }

    public void execute(Params params) {
        // Runs on the caller's thread before the work is queued, so it has finished before
        // doInBackground starts.
        onPreExecute();
        Runnable work = () -> {
            try {
                Result result = doInBackground(params);
                main.post(() -> {
                    // A cancel does not stop doInBackground. It only swaps onPostExecute for
                    // onCancelled. An exception still reaches onBackgroundError, even after a
                    // cancel.
                    if (cancelled) {
                        onCancelled();
                    } else {
                        onPostExecute(result);
                    }
                });
            } catch (Exception e) {
                main.post(() -> onBackgroundError(e));
            }
        };
        // The lock keeps two callers from each starting a thread of their own.
        synchronized (AsyncTask.class) {
            // post returns false once that looper has quit. A new thread then takes its place, and
            // the work runs there.
            if (background == null || !background.post(work)) {
                HandlerThread thread = new HandlerThread("AsyncTask");
                thread.start();
                background = new Handler(thread.getLooper());
                background.post(work);
            }
        }
    }

    protected void publishProgress(Progress progress) {
        main.post(() -> onProgress(progress));
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
