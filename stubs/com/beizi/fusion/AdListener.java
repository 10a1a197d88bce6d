// Stand-in for the BeiZi fusion ad SDK (com.beizi.fusion), which no registry serves: splash ad callbacks.
package com.beizi.fusion;

public interface AdListener {
    void onAdShown();

    void onAdFailedToLoad(int errorCode);

    void onAdClosed();

    void onAdLoaded();

    void onAdTick(long millisUntilFinished);

    void onAdClicked();
}
