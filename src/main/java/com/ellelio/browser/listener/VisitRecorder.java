package com.ellelio.browser.listener;

/**
 * Told when a tab's URL changes.
 *
 * @param silent true when the address bar should not be updated
 */
public interface VisitRecorder {
    void onUrlChanged(String url, int tabIndex, boolean silent);
}
