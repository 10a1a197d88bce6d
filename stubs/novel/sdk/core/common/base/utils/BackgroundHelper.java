// Stand-in for the novel reader SDK (novel.sdk), which no registry serves: sets a view's background
// from a drawable named at run time.
package novel.sdk.core.common.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

public class BackgroundHelper {

    /** Leaves the background as it is when the app has no drawable of that name. */
    public void setBackground(Context context, Resources resources, View view, String drawableName) {
        int id = resources.getIdentifier(drawableName, "drawable", context.getPackageName());
        if (id != 0) {
            view.setBackground(resources.getDrawable(id, context.getTheme()));
        }
    }
}
