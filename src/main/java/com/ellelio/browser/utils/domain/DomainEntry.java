package com.ellelio.browser.utils.domain;

/**
 * A domain key held by a DomainIndex.
 */
public class DomainEntry {
    private final String key;

    public DomainEntry(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
