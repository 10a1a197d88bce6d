// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: ad
// loading entry; a reward video request reports "no ad".
package com.bytedance.sdk.openadsdk;

public interface TTAdNative {
    void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener);

    interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }
}
