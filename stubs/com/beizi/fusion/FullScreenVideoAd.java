// Stand-in for the BeiZi fusion ad SDK (com.beizi.fusion), which no registry serves: a full-screen
// video ad that loads no ad and reports the failure to its listener on the main thread.
package com.beizi.fusion;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FullScreenVideoAd {
    private FullScreenVideoAdListener listener;

    public FullScreenVideoAd(Context context, String adUnitId, FullScreenVideoAdListener listener, long timeout) {
        this.listener = listener;
    }

    public void setAdVersion(int version) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailed(SplashAd.ERROR_NO_AD);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    /** Nothing loads, so there is nothing to show. */
    public void showAd(Activity activity) {
    }

    public void destroy() {
        listener = null;
    }
}
