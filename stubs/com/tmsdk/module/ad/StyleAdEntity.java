// Stand-in for the Tencent TMSDK ad module (com.tmsdk.module.ad), which no registry serves: one ad.
package com.tmsdk.module.ad;

public class StyleAdEntity {
    public String mPkgName;
    public String mDownloadUrl;
    public String mIconUrl;
}
