package com.ellelio.browser.utils.domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Domain keys (e.g. "example.com") looked up by host: a host matches its own key and the keys of
 * the domains above it ("m.example.com" matches "m.example.com" and "example.com").
 */
public class DomainIndex {
    private final List<String> keys = new ArrayList<>();
    private Map<String, DomainEntry> index = new HashMap<>();

    public void add(String key) {
        keys.add(key);
    }

    /** Makes the keys added so far searchable. */
    public void build() {
        Map<String, DomainEntry> map = new HashMap<>();
        for (String key : keys) {
            String k = key.toLowerCase(Locale.ROOT);
            if (!map.containsKey(k)) {
                map.put(k, new DomainEntry(key));
            }
        }
        index = map;
    }

    /** The entries matching a host, the most specific domain first. */
    public List<DomainEntry> find(String host) {
        List<DomainEntry> result = new ArrayList<>();
        if (host == null) {
            return result;
        }
        String h = host.toLowerCase(Locale.ROOT);
        while (!h.isEmpty()) {
            DomainEntry entry = index.get(h);
            if (entry != null) {
                result.add(entry);
            }
            int dot = h.indexOf('.');
            if (dot < 0) {
                break;
            }
            h = h.substring(dot + 1);
        }
        return result;
    }
}
