// Stand-in for the BeiZi fusion ad SDK (com.beizi.fusion), which no registry serves: a splash ad
// that loads no ad and reports the failure to its listener on the main thread.
package com.beizi.fusion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
    /** Error code reported when no ad is filled. */
    public static final int ERROR_NO_AD = 3;

    private final AdListener listener;

    public SplashAd(Context context, View skipView, String adUnitId, AdListener listener, long timeout) {
        this.listener = listener;
    }

    public void loadAd(int width, int height) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(ERROR_NO_AD);
            }
        });
    }

    /** Nothing loads, so there is nothing to show. */
    public void show(ViewGroup container) {
    }
}
