package a.a.a.a;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.pelvodex.gamead.activity.MmyGameWebActivity;

/** Keeps the game page's loaded reward video until the page asks to show it. */
public final class c_2 implements TTAdNative.RewardVideoAdListener {
    private final MmyGameWebActivity activity;

    public c_2(MmyGameWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String message) {
        a.a.a.b.c_2.a("TAG-------", "reward video error " + code + ": " + message);
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        MmyGameWebActivity.setRewardVideoAd(activity, ad);
    }

    @Override
    public void onRewardVideoCached() {
    }
}
