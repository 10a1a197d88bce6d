// Stand-in for RxVolley (com.kymjs.rxvolley), which no registry serves: the response cache.
package com.kymjs.rxvolley.interf;

import java.util.Collections;
import java.util.Map;

public interface ICache {
    Entry get(String key);

    void put(String key, Entry entry);

    void remove(String key);

    class Entry {
        public byte[] data;
        public String etag;
        /** Time (ms since the epoch) after which the entry is stale. */
        public long ttl;
        public Map<String, String> responseHeaders = Collections.emptyMap();

        public boolean isExpired() {
            return ttl < System.currentTimeMillis();
        }
    }
}
