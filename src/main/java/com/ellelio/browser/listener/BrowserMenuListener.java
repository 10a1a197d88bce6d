package com.ellelio.browser.listener;

/**
 * Actions of the main menu (ToolbarMenuView), the function menu, the no-image picker and the
 * eye-care menu.
 */
public interface BrowserMenuListener {
    void download();

    void showHistory();

    void addFavorite();

    void toggleNightMode();

    void togglePrivacyMode();

    void openSettings();

    void share();

    void quit();

    /** Image mode: 0 show all, 1 no images, 2 images on wifi only. */
    void setImageMode(int mode);

    void setEyeMode(int mode);

    void handleMenuAction();
}
