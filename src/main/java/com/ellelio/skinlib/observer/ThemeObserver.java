package com.ellelio.skinlib.observer;

/**
 * A screen that redraws itself when the skin changes.
 */
public interface ThemeObserver {
    void onThemeUpdate();
}
