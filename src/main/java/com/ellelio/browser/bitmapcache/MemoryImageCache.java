/*
 * Memory-only Volley image cache that stores and reads bitmaps through the shared static LRU, so
 * it also sees entries written by CompositeImageCache and DiskBitmapCache.
 */
package com.ellelio.browser.bitmapcache;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

public class MemoryImageCache implements ImageLoader.ImageCache{
    private LruBitmapCache memoryCache = new LruBitmapCache();

    private Bitmap getFromMemory(String key) {
        return memoryCache.getBitmap(key);
    }
    @Override
    public Bitmap getBitmap(String key) {
        return getFromMemory(key);
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        if(bitmap!=null){
            memoryCache.putBitmap(key,bitmap);
        }
    }
}
