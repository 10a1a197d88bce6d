package com.ellelio.browser.net;

import com.android.volley.VolleyError;

/** Result of RequestManager.get, delivered on the main thread. */
public interface HttpCallback {
    void onSuccess(String response);

    void onError(VolleyError error);
}
