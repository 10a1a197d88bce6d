// Stand-in for the Kuaishou content SDK (com.kwad.sdk.api), which no registry serves: every page
// it loads is an empty placeholder with no content, so no listener is ever called.
package com.kwad.sdk.api;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public final class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager() {
        @Override
        public KsContentPage loadContentPage(KsScene scene) {
            return new EmptyPage();
        }

        @Override
        public KsFeedPage loadFeedPage(KsScene scene) {
            return new EmptyPage();
        }

        @Override
        public KsHorizontalFeedPage loadHorizontalPlayFeedPage(KsScene scene) {
            return new EmptyPage();
        }
    };

    private KsAdSDK() {
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    /** The page fragment: an empty view. */
    public static class EmptyPageFragment extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }
    }

    private static final class EmptyPage implements KsContentPage, KsFeedPage, KsHorizontalFeedPage {
        private final Fragment fragment = new EmptyPageFragment();

        @Override
        public Fragment getFragment() {
            return fragment;
        }

        @Override
        public void setPageListener(PageListener listener) {
        }

        @Override
        public void setVideoListener(VideoListener listener) {
        }

        @Override
        public void setShareListener(KsShareListener listener) {
        }

        @Override
        public void setExternalViewControlListener(ExternalViewControlListener listener) {
        }

        @Override
        public boolean onBackPressed() {
            return false;
        }
    }
}
