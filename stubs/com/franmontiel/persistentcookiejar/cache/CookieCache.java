// Stand-in for PersistentCookieJar (com.franmontiel), which no registry serves: the in-memory
// cookie store of the jar.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieCache extends Iterable<Cookie> {
    /** Adds the cookies, each replacing a stored one with the same name, domain and path. */
    void addAll(Collection<Cookie> cookies);
}
