// Stand-in for the novel reader SDK (novel.sdk), which no registry serves: drops repeated clicks.
package novel.sdk.core.common.base.utils;

import android.os.SystemClock;

public final class ClickUtils {
    private static long lastClickTime;

    private ClickUtils() {
    }

    /** True when the previous click was less than intervalMs ago; otherwise records this click. */
    public static synchronized boolean isFastClick(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < intervalMs) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
