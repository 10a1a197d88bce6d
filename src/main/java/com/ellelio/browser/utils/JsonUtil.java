package com.ellelio.browser.utils;

import com.google.gson.Gson;

/**
 * JSON to bean with Gson; null when the text is empty or malformed.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            LogUtil.logException(e);
            return null;
        }
    }
}
