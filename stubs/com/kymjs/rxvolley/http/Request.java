// Stand-in for RxVolley (com.kymjs.rxvolley), which no registry serves: one request put on a
// RequestQueue. In the library its URL, method, caching and retry policy come from a RequestConfig;
// the app keeps its own config class, so a subclass supplies them by overriding the getters.
package com.kymjs.rxvolley.http;

import com.kymjs.rxvolley.client.ProgressListener;

import java.util.Collections;
import java.util.Map;

public abstract class Request<T> {
    /** Methods, as RxVolley numbers them. */
    public static final int GET = 0;
    public static final int POST = 1;
    public static final int PUT = 2;
    public static final int DELETE = 3;

    private Object mTag;
    private volatile boolean mCanceled;
    private RetryPolicy mRetryPolicy;
    protected ProgressListener mProgressListener;

    public abstract String getUrl();

    public int getMethod() {
        return GET;
    }

    public String getCacheKey() {
        return getUrl();
    }

    public boolean shouldCache() {
        return false;
    }

    public RetryPolicy getRetryPolicy() {
        if (mRetryPolicy == null) {
            mRetryPolicy = new DefaultRetryPolicy(2500, 1, 1f);
        }
        return mRetryPolicy;
    }

    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    public byte[] getBody() {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /** Turns the raw response into the result, or an error. Runs on a worker thread. */
    public abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /** Hands the result on. Runs on the main thread. */
    protected abstract void deliverResponse(Map<String, String> headers, T response);

    /** Hands a failure on. Runs on the main thread. */
    public void deliverError(VolleyError error) {
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    /** Reports the response body's download progress on the main thread. */
    public void setOnProgressListener(ProgressListener listener) {
        mProgressListener = listener;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }
}
