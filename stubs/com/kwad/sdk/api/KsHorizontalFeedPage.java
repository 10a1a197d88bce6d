// Stand-in for the Kuaishou content SDK (com.kwad.sdk.api), which no registry serves: a
// horizontally played feed page.
package com.kwad.sdk.api;

import androidx.fragment.app.Fragment;

public interface KsHorizontalFeedPage {
    Fragment getFragment();

    void setVideoListener(KsContentPage.VideoListener listener);

    void setExternalViewControlListener(KsContentPage.ExternalViewControlListener listener);

    boolean onBackPressed();
}
