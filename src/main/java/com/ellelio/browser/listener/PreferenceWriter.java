package com.ellelio.browser.listener;

/**
 * Told by ConfigManager when a setting changes.
 */
public interface PreferenceWriter {

    void putIntPref(String key, int value);

    void putBoolPref(String key, boolean value);

    void putStringPref(String key, String value);
}
