// Stand-in for the Kuaishou content SDK (com.kwad.sdk.api), which no registry serves: the content
// placement request (nothing is loaded, so it is not kept).
package com.kwad.sdk.api;

public class KsScene {
    private KsScene() {
    }

    /** Nothing is played, so there is no mini window to show. */
    public void needShowMiniWindow(boolean show) {
    }

    public static class Builder {
        public Builder(long posId) {
        }

        public Builder promoteId(String promoteId) {
            return this;
        }

        public Builder setBackUrl(String backUrl) {
            return this;
        }

        public KsScene build() {
            return new KsScene();
        }
    }
}
