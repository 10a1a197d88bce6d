package com.ellelio.browser.network;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.bitmapcache.CompositeImageCache;

import java.io.File;

/**
 * One Volley queue for images, and an ImageLoader over it that keeps bitmaps in memory and on disk.
 */
public class ImageLoaderManager {
    private static ImageLoaderManager instance;
    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private ImageLoaderManager() {
        // Built as Volley.newRequestQueue does on API 9+, without its pre-9 branch, which names
        // the Apache HTTP classes newer platforms lack.
        requestQueue = new RequestQueue(new DiskBasedCache(new File(ForEverApp.getInstance().getCacheDir(), "volley_images")),
                new BasicNetwork(new HurlStack()));
        requestQueue.start();
        imageLoader = new ImageLoader(requestQueue, new CompositeImageCache());
    }

    public static synchronized ImageLoaderManager getInstance() {
        if (instance == null) {
            instance = new ImageLoaderManager();
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
