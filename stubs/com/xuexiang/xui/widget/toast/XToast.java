// Stand-in for XUI (com.xuexiang.xui), which no registry serves: toast helpers (returned unshown,
// the caller shows them).
package com.xuexiang.xui.widget.toast;

import android.content.Context;
import android.widget.Toast;

public final class XToast {
    private XToast() {
    }

    public static Toast error(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast error(Context context, int messageResId) {
        return error(context, context.getText(messageResId));
    }
}
