// Stand-in for the Kuaishou content SDK (com.kwad.sdk.api), which no registry serves: a feed page.
package com.kwad.sdk.api;

import androidx.fragment.app.Fragment;

public interface KsFeedPage {
    Fragment getFragment();

    void setPageListener(KsContentPage.PageListener listener);

    void setVideoListener(KsContentPage.VideoListener listener);

    void setShareListener(KsContentPage.KsShareListener listener);

    boolean onBackPressed();
}
