package com.ellelio.browser.download_refactor;

import android.content.Context;

import java.io.File;

/** Checks room on the volume a download is written to. */
public class StorageManager {
    private final Context context;

    public StorageManager(Context context) {
        this.context = context;
    }

    /** Whether the volume holding file has at least bytes free (unknown sizes pass). */
    public boolean hasSpace(File file, long bytes) {
        if (bytes <= 0) {
            return true;
        }
        File dir = file.getParentFile() != null ? file.getParentFile() : context.getFilesDir();
        return dir.getUsableSpace() >= bytes;
    }
}
