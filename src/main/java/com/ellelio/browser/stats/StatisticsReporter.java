package com.ellelio.browser.stats;

import android.net.Uri;

import com.ellelio.browser.utils.LogUtil;
import com.ellelio.browser.utils.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import a.a.b.identity.DeviceIdentity;

/**
 * Usage events, recorded locally (the log and a short in-memory list); nothing is sent anywhere.
 * Also builds the common query parameters of the app's server requests.
 */
public class StatisticsReporter {

    private static final String TAG = "Statistics";
    private static final int MAX_RECENT = 200;
    private static final List<String> recent = Collections.synchronizedList(new ArrayList<String>());

    public static void onEvent(String name) {
        onEventWithParams(name, null);
    }

    public static void onEventWithParams(String name, Map<String, String> params) {
        String event = params == null || params.isEmpty() ? name : name + " " + new LinkedHashMap<>(params);
        LogUtil.logDebug(TAG, event);
        synchronized (recent) {
            if (recent.size() >= MAX_RECENT) {
                recent.remove(0);
            }
            recent.add(event);
        }
    }

    /** The events recorded in this process, oldest first. */
    public static List<String> getRecentEvents() {
        synchronized (recent) {
            return new ArrayList<>(recent);
        }
    }

    /** Adds the app version and channel to a request URL. */
    public static String appendCommonParams(String url) {
        url = appendParam(url, "ver", SysUtils.getVersionName());
        return appendParam(url, "ch", DeviceIdentity.channelId);
    }

    /** Adds the device id to a request URL. */
    public static String appendStatisticsParams(String url) {
        return appendParam(url, "did", DeviceIdentity.getDeviceId());
    }

    public static String appendParam(String url, String key, String value) {
        return url + (url.contains("?") ? "&" : "?") + key + "=" + Uri.encode(value == null ? "" : value);
    }
}
