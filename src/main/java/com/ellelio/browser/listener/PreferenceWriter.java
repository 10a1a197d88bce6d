package com.ellelio.browser.listener;

/**
 * Told of every setting ConfigManager changes (key, new value).
 */
public interface PreferenceWriter {
    void putIntPref(String key, int value);

    void putBoolPref(String key, boolean value);

    void putStringPref(String key, String value);
}
