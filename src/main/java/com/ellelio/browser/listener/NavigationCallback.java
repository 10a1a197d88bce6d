package com.ellelio.browser.listener;

/**
 * Buttons of the bottom toolbar.
 */
public interface NavigationCallback {
    void goBack();

    void goForward();

    void goHome();

    void toggleMenu();

    void showMultiWindow();

    void onShareRequested();

    void onMenuItemSelected();
}
