// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: makes
// the ad loader.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
