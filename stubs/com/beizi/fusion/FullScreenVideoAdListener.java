// Stand-in for the BeiZi fusion ad SDK (com.beizi.fusion), which no registry serves: full-screen video ad callbacks.
package com.beizi.fusion;

public interface FullScreenVideoAdListener {
    void onAdClick();

    void onAdFailed(int errorCode);

    void onAdLoaded();

    void onAdShown();

    void onAdClosed();
}
