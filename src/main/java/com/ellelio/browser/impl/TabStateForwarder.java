package com.ellelio.browser.impl;

import com.ellelio.browser.listener.OnToggleListener;
import com.ellelio.browser.listener.PanelListener;

/**
 * Option two goes to onLoadingChanged and option three goes to onProgressChanged. Option one is
 * ignored.
 */
public class TabStateForwarder implements OnToggleListener {
    private PanelListener delegate;

    public TabStateForwarder(PanelListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onOptionTwo(int pos, boolean isTwo) {
        delegate.onLoadingChanged(pos, isTwo);
    }

    @Override
    public void onOptionThree(int pos, boolean isThree) {
        delegate.onProgressChanged(pos, isThree);
    }

    @Override
    public void onOptionOne(int pos, boolean isOne) {

    }
}
