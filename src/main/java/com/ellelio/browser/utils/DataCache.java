package com.ellelio.browser.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;

/**
 * A small disk cache of JSON arrays under the app's cache folder. Each entry keeps the time it
 * expires; an expired entry reads as missing and is removed.
 */
public class DataCache {
    private static DataCache instance;
    private final File dir;

    private DataCache(Context context) {
        dir = new File(context.getCacheDir(), "DataCache");
        dir.mkdirs();
    }

    public static synchronized DataCache getInstance(Context context) {
        if (instance == null) {
            instance = new DataCache(context.getApplicationContext());
        }
        return instance;
    }

    /** Stores the array for saveSeconds seconds. */
    public void putJsonArray(String key, JSONArray value, int saveSeconds) {
        long expiry = System.currentTimeMillis() + saveSeconds * 1000L;
        FileUtils.writeBytesSafe(new File(dir, SecurityUtil.getMD5(key)), (expiry + "\n" + value).getBytes());
    }

    /** The stored array, or null when there is none or it has expired. */
    public JSONArray getJsonArray(String key) {
        File file = new File(dir, SecurityUtil.getMD5(key));
        byte[] data = FileUtils.readBytesSafe(file);
        if (data == null) {
            return null;
        }
        String text = new String(data);
        int split = text.indexOf('\n');
        try {
            if (split < 0 || Long.parseLong(text.substring(0, split)) < System.currentTimeMillis()) {
                FileUtils.deleteFile(file);
                return null;
            }
            return new JSONArray(text.substring(split + 1));
        } catch (NumberFormatException | JSONException e) {
            return null;
        }
    }
}
