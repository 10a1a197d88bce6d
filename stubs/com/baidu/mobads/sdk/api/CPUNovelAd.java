// Stand-in for the Baidu mobads novel SDK (com.baidu.mobads.sdk.api), which no registry serves:
// the novel channel is an empty placeholder view.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class CPUNovelAd {
    private FrameLayout novelView;

    public CPUNovelAd(Context context, String appsid, CPUWebAdRequestParam param, CpuNovelListener listener) {
        novelView = new FrameLayout(context);
    }

    public View getNovelView() {
        return novelView;
    }

    /** Releases the view (the SDK's own spelling). */
    public void destory() {
        novelView = null;
    }

    public interface CpuNovelListener {
        void onAdClick();

        void onAdImpression();

        void onReadTime(long time);
    }
}
