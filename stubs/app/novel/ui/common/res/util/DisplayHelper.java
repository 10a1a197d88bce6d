// Stand-in for the novel reader SDK's UI (app.novel), which no registry serves: display units.
package app.novel.ui.common.res.util;

import android.content.res.Resources;

public final class DisplayHelper {
    private DisplayHelper() {
    }

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
