// Stand-in for the novel reader SDK's UI (app.novel), which no registry serves: resources of the app,
// read through the application context the reader screens hand over.
package app.novel.ui.common.res.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class ResourceHelper {
    private static Context appContext;

    private ResourceHelper() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Drawable getDrawable(int id) {
        return appContext.getResources().getDrawable(id, appContext.getTheme());
    }

    public static int getColor(int id) {
        return appContext.getResources().getColor(id, appContext.getTheme());
    }
}
