/*
 * Two-level bitmap cache for Volley's ImageLoader: reads try the shared in-memory LRU first and
 * fall back to PNG files on disk, while writes go to both levels.
 */
package com.ellelio.browser.bitmapcache;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

public class CompositeImageCache implements ImageLoader.ImageCache{
    private LruBitmapCache memoryCache = new LruBitmapCache();
    private DiskBitmapCache diskCache = new DiskBitmapCache();

    private Bitmap getFromDisk(String key) {
        return diskCache.getBitmap(key);
    }
    private Bitmap getFromMemory(String key) {
        return memoryCache.getBitmap(key);
    }

    @Override
    public Bitmap getBitmap(String key) {
        Bitmap bitmap = getFromMemory(key);
        if(bitmap!=null){
            return bitmap;
        }
        // A disk hit is also copied into the shared memory LRU by DiskBitmapCache, so the next
        // lookup for this key is served from memory.
        return getFromDisk(key);
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        if(bitmap!=null){
            memoryCache.putBitmap(key,bitmap);
            diskCache.putBitmap(key,bitmap);
        }
    }
}
