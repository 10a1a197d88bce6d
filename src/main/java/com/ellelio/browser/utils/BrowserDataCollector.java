package com.ellelio.browser.utils;

import android.util.Base64;

import a.a.b.identity.DeviceIdentity;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The device data the auto update check may post (as kw=...). Off unless the "data_collect"
 * setting is on; nothing in this build turns it on.
 */
public class BrowserDataCollector {

    public static boolean isFeatureEnabled() {
        return ConfigWrapper.getBoolean("data_collect", false);
    }

    /** Device id, version and model as Base64 JSON (URL-safe, no padding). */
    public static String buildEncryptedPayload() {
        JSONObject json = new JSONObject();
        try {
            json.put("did", DeviceIdentity.getDeviceId());
            json.put("ver", SysUtils.getVersionName());
            json.put("model", SysUtils.getDeviceModel());
        } catch (JSONException e) {
            LogUtil.logException(e);
        }
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
