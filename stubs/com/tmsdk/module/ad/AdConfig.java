// Stand-in for the Tencent TMSDK ad module (com.tmsdk.module.ad), which no registry serves: an ad
// request for one business type.
package com.tmsdk.module.ad;

import android.os.Bundle;

public class AdConfig {
    /** No ad is requested, so the type and extras are not kept. */
    public AdConfig(int businessType, Bundle extra) {
    }

    public enum AD_KEY {
        AD_NUM
    }
}
