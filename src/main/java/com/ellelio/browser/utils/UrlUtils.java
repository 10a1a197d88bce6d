package com.ellelio.browser.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.Locale;
import java.util.regex.Matcher;

/**
 * URL helpers.
 */
public class UrlUtils {

    /** The host of a URL (lower case), or null. A URL without a scheme is read as http. */
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String host = Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
        return host == null ? null : host.toLowerCase(Locale.ROOT);
    }

    /** True when the text is a web address (with or without a scheme) rather than search words. */
    public static boolean isUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String t = text.trim();
        if (t.contains(" ")) {
            return false;
        }
        String lower = t.toLowerCase(Locale.ROOT);
        if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file://")
                || lower.startsWith("about:") || lower.startsWith("javascript:")) {
            return true;
        }
        return Patterns.WEB_URL.matcher(t).matches() && t.contains(".");
    }

    /** The first web address found in a text, or null. */
    public static String extractUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Matcher m = Patterns.WEB_URL.matcher(text);
        return m.find() ? m.group() : null;
    }

    /** The URL as shown to the user: no scheme, no trailing slash. */
    public static String getDisplayUrl(String url) {
        if (url == null) {
            return "";
        }
        String s = url.replaceFirst("^[a-zA-Z]+://", "");
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }

    /** The URL reduced for comparison: display form without a leading "www.". */
    public static String normalizeUrl(String url) {
        String s = getDisplayUrl(url).toLowerCase(Locale.ROOT);
        return s.startsWith("www.") ? s.substring(4) : s;
    }

    /** The key that names a site's cached files: its host, or null. */
    public static String getFileKey(String url) {
        return getHost(url);
    }

    // homepage
    /** The name a site's logo file is saved under: the md5 of its host, as LogoItem saves it; null without a host. */
    public static String getLogoFileName(String url) {
        String key = getFileKey(url);
        return key == null ? null : SecurityUtil.getMD5(key);
    }
}
