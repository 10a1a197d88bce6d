/*
 * Lets a PanelListener receive loading and progress callbacks wherever an OnToggleListener is
 * expected.
 */
package com.ellelio.browser.impl;

import com.ellelio.browser.listener.OnToggleListener;
import com.ellelio.browser.listener.PanelListener;

/**
 * onLoadingChanged and onProgressChanged go to the same methods of the delegate. onOptionOne is
 * ignored.
 */
public class TabStateForwarder implements OnToggleListener {
    /**
     * Not null-checked, so if null is passed to the constructor, the first forwarded callback
     * throws a NullPointerException.
     */
    private PanelListener delegate;

    public TabStateForwarder(PanelListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onLoadingChanged(int progress, boolean loading) {
        delegate.onLoadingChanged(progress, loading);
    }

    @Override
    public void onProgressChanged(int progress, boolean visible) {
        delegate.onProgressChanged(progress, visible);
    }

    @Override
    public void onOptionOne(int pos, boolean isOne) {

    }
}
