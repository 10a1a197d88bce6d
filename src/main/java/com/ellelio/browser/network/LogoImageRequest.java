package com.ellelio.browser.network;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * An image request that sends a Referer header, for site icons that are only served to their own
 * pages.
 */
public class LogoImageRequest extends ImageRequest {
    private final String referer;

    public LogoImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                            Bitmap.Config decodeConfig, Response.ErrorListener errorListener, String referer) {
        super(url, listener, maxWidth, maxHeight, decodeConfig, errorListener);
        this.referer = referer;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Referer", referer);
        return headers;
    }
}
