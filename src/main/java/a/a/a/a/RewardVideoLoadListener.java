package a.a.a.a;

import a.a.a.b.GameAdLog;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.pelvodex.gamead.activity.MmyGameWebActivity;

/** Keeps the game page's loaded reward video until the page asks to show it. */
public final class RewardVideoLoadListener implements TTAdNative.RewardVideoAdListener {
    private final MmyGameWebActivity activity;

    public RewardVideoLoadListener(MmyGameWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String message) {
        GameAdLog.d("TAG-------", "reward video error " + code + ": " + message);
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        MmyGameWebActivity.setRewardVideoAd(activity, ad);
    }

    @Override
    public void onRewardVideoCached() {
    }
}
