/* Stand-in for the Umeng analytics SDK (com.umeng.analytics): errors are logged on the device only. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static void reportError(Context context, Throwable e) {
        Log.e("MobclickAgent", String.valueOf(e), e);
    }
}
