// Stand-in for the novel reader SDK's UI (app.novel), which no registry serves: whether the system is in night mode.
package app.novel.ui.theme.mode;

import android.content.res.Configuration;
import android.content.res.Resources;

public final class NightModeHelper {
    private NightModeHelper() {
    }

    public static boolean isNightMode() {
        int flags = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return flags == Configuration.UI_MODE_NIGHT_YES;
    }
}
