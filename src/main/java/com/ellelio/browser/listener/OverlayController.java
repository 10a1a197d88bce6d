package com.ellelio.browser.listener;

/**
 * A bar that can slide in and out (address bar, bottom toolbar).
 */
public interface OverlayController {
    void show();

    void hideOverlay();

    void reset();

    void cancel();

    boolean isShowing();
}
