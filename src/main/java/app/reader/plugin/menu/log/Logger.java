package app.reader.plugin.menu.log;

import android.util.Log;

/**
 * Reader-plugin log. Callers test enabled before building a message; error always logs.
 */
public final class Logger {
    public static boolean enabled = false;

    private Logger() {
    }

    public static void log(LogLevel level, String tag, String message, Throwable throwable) {
        String text = throwable == null ? message : message + '\n' + Log.getStackTraceString(throwable);
        Log.println(level.priority, tag, text);
    }

    public static void error(String tag, String message) {
        log(LogLevel.ERROR, tag, message, null);
    }
}
