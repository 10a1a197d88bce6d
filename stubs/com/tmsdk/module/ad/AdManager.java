// Stand-in for the Tencent TMSDK ad module (com.tmsdk.module.ad), which no registry serves: the ad
// event reports go to no server, so they do nothing.
package com.tmsdk.module.ad;

public class AdManager {

    public void init() {
    }

    public void onAdDisplay(StyleAdEntity ad) {
    }

    public void onAdClick(StyleAdEntity ad) {
    }

    public void onAdAppDownloadStart(StyleAdEntity ad) {
    }

    public void onAdAppDownloadSucceed(StyleAdEntity ad, String filePath) {
    }

    public void onAdAppInstall(StyleAdEntity ad) {
    }

    public void onAdAppActive(StyleAdEntity ad) {
    }
}
