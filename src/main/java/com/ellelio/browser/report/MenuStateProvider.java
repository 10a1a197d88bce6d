package com.ellelio.browser.report;

/**
 * The settings the menus show when they are built (image mode, night mode, privacy mode).
 */
public class MenuStateProvider {
    private final boolean nightMode;
    private final boolean privacyMode;

    public MenuStateProvider(int imageMode, boolean nightMode, boolean privacyMode, int flags) {
        this.nightMode = nightMode;
        this.privacyMode = privacyMode;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public boolean isPrivacyMode() {
        return privacyMode;
    }
}
