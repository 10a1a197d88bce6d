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
import java.util.regex.Pattern;

/**
 * Ad blocking rules, read from the app's files (downloaded with the config files).
 * <p>
 * urlRule.dat, one rule a line ("!" starts a comment), in the Adblock filter form: "||example.com^"
 * blocks that host and the hosts under it, other text blocks the addresses that contain it ("*"
 * matches anything, "^" a separator or the end), "@@" makes a rule an exception, and the option
 * "$third-party" limits a rule to requests of other sites' pages.
 * <p>
 * cssRule.dat, one rule a line: "example.com##.ad-banner" hides the elements the selector finds on
 * the pages of that host (and the hosts under it); "##.ad" hides them on every page.
 */
public class AdBlockEngine {

    public static final String URL_RULE_FILE = "urlRule.dat";
    public static final String CSS_RULE_FILE = "cssRule.dat";

    private static AdBlockEngine instance;

    /** One line of urlRule.dat. */
    private static final class UrlRule {
        final Pattern pattern;
        final boolean exception;
        final boolean thirdParty;
        boolean firstParty;

        UrlRule(Pattern pattern, boolean exception, boolean thirdParty) {
            this.pattern = pattern;
            this.exception = exception;
            this.thirdParty = thirdParty;
        }
    }

    private volatile List<UrlRule> urlRules = Collections.emptyList();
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
            List<UrlRule> rules = new ArrayList<>();
            for (String line : readLines(URL_RULE_FILE)) {
                UrlRule rule = parseUrlRule(line);
                if (rule != null) {
                    rules.add(rule);
                }
            }
            urlRules = rules;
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

    /** A rule line as a pattern over the whole address, or null for an empty one. */
    private static UrlRule parseUrlRule(String line) {
        boolean exception = line.startsWith("@@");
        String rule = exception ? line.substring(2) : line;
        boolean thirdParty = false;
        boolean firstParty = false;
        int options = rule.indexOf('$');
        if (options >= 0) {
            firstParty = rule.substring(options + 1).contains("~third-party");
            thirdParty = !firstParty && rule.substring(options + 1).contains("third-party");
            rule = rule.substring(0, options);
        }
        if (rule.isEmpty()) {
            return null;
        }
        StringBuilder regex = new StringBuilder();
        if (rule.startsWith("||")) {
            // the scheme and any subdomains before the host
            regex.append("^[a-z][a-z0-9+.-]*://([^/?#]*\\.)?");
            rule = rule.substring(2);
        }
        for (char c : rule.toCharArray()) {
            if (c == '*') {
                regex.append(".*");
            } else if (c == '^') {
                regex.append("(?:[/?:&=#]|$)");
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        try {
            UrlRule parsed = new UrlRule(Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE), exception, thirdParty);
            parsed.firstParty = firstParty;
            return parsed;
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether a host is, or lies under, the given domain. */
    private static boolean hostMatches(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /** Whether a request is blocked; thirdParty says whether it comes from another site's page. */
    private boolean matches(String url, boolean thirdParty) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        boolean blocked = false;
        for (UrlRule rule : urlRules) {
            if (rule.thirdParty && !thirdParty) {
                continue;
            }
            if (rule.firstParty && thirdParty) {
                continue;
            }
            if (rule.pattern.matcher(url).find()) {
                if (rule.exception) {
                    return false;
                }
                blocked = true;
            }
        }
        return blocked;
    }

    /** Whether a request is blocked when the page it comes from is not known. */
    public boolean isUrlBlocked(String url) {
        return matches(url, true);
    }

    /** Whether a request of a page is blocked; the page's own host is never blocked. */
    public boolean isBlocked(String url, String pageUrl) {
        String host = UrlUtils.getHost(url);
        String pageHost = UrlUtils.getHost(pageUrl);
        if (host != null && host.equals(pageHost)) {
            return false;
        }
        return matches(url, pageHost == null || host == null || !hostMatches(host, pageHost));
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
