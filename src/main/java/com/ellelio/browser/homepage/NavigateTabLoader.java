/*
 * Hides the loading placeholder under the given root view and sets up the navigation grid there;
 * init inflates the tab view's layout first, then binds its five link groups.
 */
package com.ellelio.browser.homepage;

import android.view.View;

import com.ellelio.browser.R;

public class NavigateTabLoader {

    private View rootView;

    private View loadingView;

    NavigateTabView navigateTabView;

    public NavigateTabLoader(View rootView) {
        this.rootView = rootView;
    }

    public void init() {
        loadingView = rootView.findViewById(R.id.loading_view);
        loadingView.setVisibility(View.GONE);

        navigateTabView = rootView.findViewById(R.id.navigate_tabview);
        navigateTabView.inflateLayout();
        navigateTabView.initLifeItems();

    }

}
