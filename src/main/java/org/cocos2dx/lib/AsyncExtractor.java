/*
 * On the AsyncTask background thread, reads the zip entry by entry and writes each file under the
 * destination folder at the entry's path. Back on the main thread it then calls the listener. A
 * failure only logs and never reaches the listener.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.Log;

import org.cocos2dx.cpp.async.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unzips a downloaded zip into a folder, keeping the entries' folders, then tells its listener. */
public class AsyncExtractor extends AsyncTask<Void, Void, Void> {
    public interface OnCompleted {
        void onComplete();
    }

    private final String zipPath, destination;
    private OnCompleted listener;

    public AsyncExtractor(String zipPath, String destination, Context context, String name) {
        this.zipPath = zipPath;
        this.destination = destination;
    }

    public void setOnCompletedListner(OnCompleted listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void unused) {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(destination, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made for each file because a zip need not contain separate
                // folder entries, so one holding only pack1/readme.txt still extracts.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // read returns -1 at the end of the current entry, not at the end of the whole
                    // zip.
                    for (int count; (count = zip.read(buffer)) != -1; ) {
                        out.write(buffer, 0, count);
                    }
                }
            }
        } catch (IOException e) {
            // Rethrown unchecked so the AsyncTask's catch routes it to onBackgroundError. Files
            // written before the failure stay on disk.
            throw new RuntimeException(e);
        }
        return null;
    }

    @Override
    protected void onBackgroundError(Exception e) {
        Log.e("AsyncExtractor", "unzip failed: " + zipPath, e);
    }

    @Override
    protected void onPostExecute(Void unused) {
        if (listener != null) listener.onComplete();
    }
}
