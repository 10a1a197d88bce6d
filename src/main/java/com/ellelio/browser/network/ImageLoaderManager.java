package com.ellelio.browser.network;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.bitmapcache.CompositeImageCache;

/**
 * One Volley queue for images, and an ImageLoader over it that keeps bitmaps in memory and on disk.
 */
public class ImageLoaderManager {
    private static ImageLoaderManager instance;
    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private ImageLoaderManager() {
        requestQueue = Volley.newRequestQueue(ForEverApp.getInstance());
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
