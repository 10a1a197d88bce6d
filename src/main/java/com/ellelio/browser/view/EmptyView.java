package com.ellelio.browser.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.ellelio.browser.R;

/**
 * Footer of the news lists while the next page loads: a spinner while loading, a retry text
 * when the page failed, nothing once the list ended.
 */
public class EmptyView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return 0;
    }
}
