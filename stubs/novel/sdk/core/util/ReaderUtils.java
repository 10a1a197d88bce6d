// Stand-in for the novel reader SDK (novel.sdk), which no registry serves: reader helpers.
package novel.sdk.core.util;

import android.app.Activity;

public final class ReaderUtils {
    private ReaderUtils() {
    }

    /** True when there is no activity or it is finishing or destroyed. */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** The number in the text, or 0 when it is empty or not a number. */
    public static long parseLong(String text) {
        if (text == null) {
            return 0L;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
