/*
 * Callback pair for a preview surface that can be opened and closed.
 */
package com.ellelio.browser.homepage.customlogo;

public interface PreviewListener {
    void onClose();

    void open();
}
