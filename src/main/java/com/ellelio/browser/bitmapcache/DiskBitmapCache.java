/*
 * Saves bitmaps as PNG files in the app cache directory, one file per URL, and reloads them on
 * request. The file name and the memory key both come from the URL's MD5 hash with its first ten
 * characters removed, so a given URL always maps to the same file.
 */
package com.ellelio.browser.bitmapcache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.utils.SecurityUtil;

import java.io.File;
import java.io.FileOutputStream;

public class DiskBitmapCache{
    private LruBitmapCache memoryCache = new LruBitmapCache();

    private static File getCacheDirectory() {
        File file = null;
        String cacheDir = ForEverApp.getInstance().getCachePath();
        if (cacheDir != null) {
            file = new File(cacheDir);
        }
        return file;
    }

    public Bitmap getBitmap(String url) {
        Bitmap bitmap = null;
        // A hit is pushed into the shared static LRU, so CompositeImageCache finds it in memory
        // next time; if decodeFile yields null for an unreadable file, LruBitmapCache.putBitmap
        // ignores it.
        String filename = SecurityUtil.getMD5(url).substring(10);
        File file = new File(getCacheDirectory(), filename);
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            memoryCache.putBitmap(url, bitmap);
        }
        return bitmap;
    }

    public void putBitmap(String url, Bitmap bitmap) {
        try {
            if (null != bitmap) {
                String filename = SecurityUtil.getMD5(url).substring(10);
                File file = new File(getCacheDirectory(), filename);
                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality value of 100 has no effect; any I/O failure
                    // is printed and the bitmap is simply not stored on disk.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
