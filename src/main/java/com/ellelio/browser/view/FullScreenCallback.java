/*
 * Receives four notifications: show, hide, refresh and a URL change.
 */
package com.ellelio.browser.view;

public interface FullScreenCallback {
    void onShow();

    void onHide();

    void onRefresh();

    void onUrlChanged(String url);
}
