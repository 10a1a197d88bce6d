// Stand-in for the Baidu mobads novel SDK (com.baidu.mobads.sdk.api), which no registry serves:
// remembers that the novel SDK was set up.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public final class NovelSDKConfig {
    private static boolean sInitialized;

    private NovelSDKConfig() {
    }

    public static synchronized void attachBaseContext(Context context, String appsid, String appName) {
        sInitialized = true;
    }

    public static synchronized boolean isInitNovelSDK() {
        return sInitialized;
    }
}
