package com.ellelio.browser.history;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Url comparisons used by history and search. */
public class HistoryUtils {

    private static String host(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String host = Uri.parse(url).getHost();
        return host == null ? null : host.toLowerCase();
    }

    /** Both urls have a host and it is the same (case-insensitive). */
    public static boolean isSameHost(String url1, String url2) {
        String host1 = host(url1);
        return host1 != null && host1.equals(host(url2));
    }

    /** Equal once a trailing slash and the letter case of scheme and host are set aside. */
    public static boolean isSameUrl(String url1, String url2) {
        if (url1 == null || url2 == null) {
            return url1 == url2;
        }
        return strip(url1).equals(strip(url2));
    }

    private static String strip(String url) {
        String result = url.trim();
        if (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        Uri uri = Uri.parse(result);
        if (uri.getScheme() != null && uri.getHost() != null) {
            String prefix = uri.getScheme() + "://" + uri.getEncodedAuthority();
            if (result.length() >= prefix.length()) {
                result = prefix.toLowerCase() + result.substring(prefix.length());
            }
        }
        return result;
    }

    /** The query parameters of the url, decoded; the last value wins for a repeated name. */
    public static Map<String, String> getUrlParams(String url) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            List<String> values = uri.getQueryParameters(name);
            params.put(name, values.isEmpty() ? null : values.get(values.size() - 1));
        }
        return params;
    }
}
