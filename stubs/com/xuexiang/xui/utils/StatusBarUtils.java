// Stand-in for XUI (com.xuexiang.xui), which no registry serves: status and navigation bar heights
// read from the framework's dimensions.
package com.xuexiang.xui.utils;

import android.content.Context;

public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        return frameworkDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return frameworkDimension(context, "navigation_bar_height");
    }

    private static int frameworkDimension(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
