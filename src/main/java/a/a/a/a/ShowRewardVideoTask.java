package a.a.a.a;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.pelvodex.gamead.activity.MmyGameWebActivity;

/** Shows the game page's loaded reward video, if any, and loads the next one. */
public final class ShowRewardVideoTask implements Runnable {
    private final MmyGameWebActivity activity;

    public ShowRewardVideoTask(MmyGameWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TTRewardVideoAd ad = MmyGameWebActivity.getRewardVideoAd(activity);
        if (ad != null) {
            ad.showRewardVideoAd(activity);
            MmyGameWebActivity.setRewardVideoAd(activity, null);
        }
        MmyGameWebActivity.invokeLoadRewardVideo(activity);
    }
}
