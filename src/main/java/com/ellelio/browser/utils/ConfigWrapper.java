package com.ellelio.browser.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellelio.browser.ForEverApp;

/**
 * The settings file "config": reads, and writes kept in one editor until commit() or apply().
 */
public class ConfigWrapper {

    private static SharedPreferences.Editor editor;
    private static SharedPreferences editorPrefs;

    private static SharedPreferences prefs() {
        return ForEverApp.getInstance().getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
    }

    /** One editor per settings file (a new app process means a new file object). */
    private static synchronized SharedPreferences.Editor editor() {
        SharedPreferences prefs = prefs();
        if (editor == null || editorPrefs != prefs) {
            editorPrefs = prefs;
            editor = prefs.edit();
        }
        return editor;
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putInt(String key, int value) {
        editor().putInt(key, value);
    }

    public static void putLong(String key, long value) {
        editor().putLong(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        editor().putBoolean(key, value);
    }

    public static void putString(String key, String value) {
        editor().putString(key, value);
    }

    public static boolean commit() {
        return editor().commit();
    }

    public static void apply() {
        editor().apply();
    }
}
