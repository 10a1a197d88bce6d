package com.ellelio.browser.download_refactor.util;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

/**
 * Numbered background threads of the download code, each with its own Handler, started on first
 * use: 1 runs the database work, 3 the download manager's worker queue.
 */
public class DownloadPaths {
    private static final Map<Integer, Handler> sHandlers = new HashMap<>();

    public static synchronized Handler getHandler(int which) {
        Handler handler = sHandlers.get(which);
        if (handler == null) {
            HandlerThread thread = new HandlerThread("download-" + which);
            thread.start();
            handler = new Handler(thread.getLooper());
            sHandlers.put(which, handler);
        }
        return handler;
    }

    public static void post(int which, Runnable runnable) {
        getHandler(which).post(runnable);
    }
}
