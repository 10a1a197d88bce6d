package com.ellelio.browser.listener;

/**
 * Told when the input method has been hidden.
 */
public interface ReloadCallback {
    void onInputHidden();
}
