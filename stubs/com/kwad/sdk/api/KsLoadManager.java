// Stand-in for the Kuaishou content SDK (com.kwad.sdk.api), which no registry serves: loads pages
// for a scene.
package com.kwad.sdk.api;

public interface KsLoadManager {
    KsContentPage loadContentPage(KsScene scene);

    KsFeedPage loadFeedPage(KsScene scene);

    KsHorizontalFeedPage loadHorizontalPlayFeedPage(KsScene scene);
}
