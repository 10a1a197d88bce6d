package com.ellelio.browser.adblock;

import android.text.TextUtils;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.utils.FileUtils;
import com.ellelio.browser.utils.UrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ad blocking rules, read from the app's files (downloaded with the config files).
 * <p>
 * urlRule.dat, one rule a line ("!" starts a comment): "||example.com^" blocks that host and the
 * hosts under it; any other text blocks the addresses that contain it.
 * <p>
 * cssRule.dat, one rule a line: "example.com##.ad-banner" hides the elements the selector finds on
 * the pages of that host (and the hosts under it); "##.ad" hides them on every page.
 */
public class AdBlockEngine {

    public static final String URL_RULE_FILE = "urlRule.dat";
    public static final String CSS_RULE_FILE = "cssRule.dat";

    private static AdBlockEngine instance;

    private volatile List<String> blockedHosts = Collections.emptyList();
    private volatile List<String> blockedParts = Collections.emptyList();
    private volatile Map<String, List<String>> hostSelectors = Collections.emptyMap();
    private volatile List<String> globalSelectors = Collections.emptyList();

    public static synchronized AdBlockEngine getInstance() {
        if (instance == null) {
            instance = new AdBlockEngine();
        }
        return instance;
    }

    /** Reads both rule files. */
    public void init() {
        reloadRules(1);
        reloadRules(2);
    }

    /** Reads the URL rules again (1) or the CSS rules again (2). */
    public void reloadRules(int which) {
        if (which == 1) {
            List<String> hosts = new ArrayList<>();
            List<String> parts = new ArrayList<>();
            for (String rule : readLines(URL_RULE_FILE)) {
                if (rule.startsWith("||")) {
                    String host = rule.substring(2);
                    if (host.endsWith("^")) {
                        host = host.substring(0, host.length() - 1);
                    }
                    if (!host.isEmpty()) {
                        hosts.add(host.toLowerCase());
                    }
                } else {
                    parts.add(rule);
                }
            }
            blockedHosts = hosts;
            blockedParts = parts;
        } else if (which == 2) {
            Map<String, List<String>> byHost = new HashMap<>();
            List<String> global = new ArrayList<>();
            for (String rule : readLines(CSS_RULE_FILE)) {
                int sep = rule.indexOf("##");
                if (sep < 0 || sep + 2 >= rule.length()) {
                    continue;
                }
                String selector = rule.substring(sep + 2);
                if (sep == 0) {
                    global.add(selector);
                } else {
                    for (String host : rule.substring(0, sep).split(",")) {
                        String h = host.trim().toLowerCase();
                        List<String> list = byHost.get(h);
                        if (list == null) {
                            list = new ArrayList<>();
                            byHost.put(h, list);
                        }
                        list.add(selector);
                    }
                }
            }
            hostSelectors = byHost;
            globalSelectors = global;
        }
    }

    private static List<String> readLines(String name) {
        List<String> lines = new ArrayList<>();
        String text = FileUtils.readFileText(new File(ForEverApp.getInstance().getFilesDir(), name), "utf-8");
        if (text == null) {
            return lines;
        }
        for (String line : text.split("\n")) {
            String rule = line.trim();
            if (!rule.isEmpty() && !rule.startsWith("!")) {
                lines.add(rule);
            }
        }
        return lines;
    }

    /** Whether a host is, or lies under, one of the given domains. */
    private static boolean hostMatches(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

    public boolean isUrlBlocked(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = UrlUtils.getHost(url);
        if (host != null) {
            for (String domain : blockedHosts) {
                if (hostMatches(host, domain)) {
                    return true;
                }
            }
        }
        for (String part : blockedParts) {
            if (url.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a request of a page is blocked; the page's own host is never blocked. */
    public boolean isBlocked(String url, String pageUrl) {
        String host = UrlUtils.getHost(url);
        if (host != null && host.equals(UrlUtils.getHost(pageUrl))) {
            return false;
        }
        return isUrlBlocked(url);
    }

    /** The style that hides the page's ad elements, or "" when no rule applies. */
    public String getCssRule(String url) {
        List<String> selectors = new ArrayList<>(globalSelectors);
        String host = UrlUtils.getHost(url);
        if (host != null) {
            for (Map.Entry<String, List<String>> e : hostSelectors.entrySet()) {
                if (hostMatches(host, e.getKey())) {
                    selectors.addAll(e.getValue());
                }
            }
        }
        if (selectors.isEmpty()) {
            return "";
        }
        return TextUtils.join(",", selectors) + "{display:none !important}";
    }
}
