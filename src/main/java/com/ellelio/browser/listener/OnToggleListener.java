package com.ellelio.browser.listener;

/**
 * Page loading state for the address bar: onLoadingChanged = loading started/stopped,
 * onProgressChanged = progress changed; onOptionOne is not used.
 */
public interface OnToggleListener {
    void onOptionOne(int pos, boolean isOne);

    void onLoadingChanged(int progress, boolean loading);

    void onProgressChanged(int progress, boolean visible);
}
