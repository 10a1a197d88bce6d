package com.ellelio.browser.network;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.net.HttpCallback;

import java.io.File;

/**
 * The app's one Volley request queue. Requests are tagged so a caller can cancel its own.
 */
public class RequestManager {
    private static RequestQueue sQueue;

    private static synchronized RequestQueue getQueue() {
        if (sQueue == null) {
            // Built as Volley.newRequestQueue does on API 9+, without touching the Volley class,
            // whose pre-9 branch names the Apache HTTP classes newer platforms lack.
            File cacheDir = new File(ForEverApp.getInstance().getCacheDir(), "volley");
            sQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
            sQueue.start();
        }
        return sQueue;
    }

    public static <T> Request<T> addRequest(Request<T> request, Object tag) {
        request.setTag(tag);
        return getQueue().add(request);
    }

    /** GETs url as text (in the charset the response names); the callback runs on the main thread. */
    public static void get(String url, Object tag, final HttpCallback callback) {
        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> callback.onSuccess(response),
                error -> callback.onError(error));
        addRequest(request, tag);
    }

    public static void cancelAll(Object tag) {
        getQueue().cancelAll(tag);
    }
}
