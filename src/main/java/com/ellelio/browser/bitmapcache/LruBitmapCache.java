/*
 * Keeps decoded bitmaps in one process-wide LRU map, keyed by a hash of the URL and bounded by the
 * total byte size of the stored bitmaps.
 */
package com.ellelio.browser.bitmapcache;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.ellelio.browser.utils.SecurityUtil;

public class LruBitmapCache{
    /**
     * Static, so every instance shares this map, and only the first constructor creates it.
     */
    public static LruCache<String, Bitmap> lruCache;
    public LruBitmapCache(){
        // The cap is one eighth of the heap limit in bytes, e.g. a 256 MB limit gives 32 MB; later
        // instances compute it but reuse the existing map.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 8);
        if (lruCache == null) lruCache= new LruCache<String, Bitmap>(maxMemory) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Sizes each entry in bytes so eviction tracks memory use: a 100×100 ARGB_8888
                // bitmap has 400 row bytes and counts as 40,000.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }
    public Bitmap getBitmap(String url) {
        String filename = SecurityUtil.getMD5(url).substring(10);
        return lruCache.get(filename);
    }

    public void putBitmap(String url, Bitmap bitmap) {
        if (null != bitmap) {
            String filename = SecurityUtil.getMD5(url).substring(10);
            lruCache.put(filename, bitmap);
        }
    }
}
