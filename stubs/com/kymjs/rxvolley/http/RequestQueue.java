// Stand-in for RxVolley (com.kymjs.rxvolley), which no registry serves: runs requests on worker
// threads over HttpURLConnection, retrying by the request's policy, answers cacheable requests from
// a fresh cache entry and stores their responses, and hands results to the main thread.
package com.kymjs.rxvolley.http;

import android.os.Handler;
import android.os.Looper;

import com.kymjs.rxvolley.interf.ICache;
import com.kymjs.rxvolley.toolbox.DiskBasedCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RequestQueue {
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};
    private static final Pattern MAX_AGE = Pattern.compile("max-age=(\\d+)");

    private final ICache mCache;
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public RequestQueue(ICache cache) {
        mCache = cache;
    }

    public static synchronized RequestQueue newRequestQueue(File cacheFolder) {
        if (cacheFolder == null || (!cacheFolder.isDirectory() && !cacheFolder.mkdirs())) {
            throw new RuntimeException("RequestQueue-> DiskBasedCache cache dir error");
        }
        return new RequestQueue(new DiskBasedCache(cacheFolder));
    }

    public ICache getCache() {
        return mCache;
    }

    public <T> Request<T> add(Request<T> request) {
        mExecutor.execute(() -> process(request));
        return request;
    }

    private <T> void process(Request<T> request) {
        if (request.isCanceled()) {
            return;
        }
        try {
            if (request.shouldCache()) {
                ICache.Entry entry = mCache.get(request.getCacheKey());
                if (entry != null && !entry.isExpired()) {
                    deliver(request, request.parseNetworkResponse(
                            new NetworkResponse(HttpURLConnection.HTTP_OK, entry.data, entry.responseHeaders)));
                    return;
                }
            }
            NetworkResponse networkResponse = perform(request);
            if (request.shouldCache()) {
                mCache.put(request.getCacheKey(), cacheEntry(networkResponse));
            }
            deliver(request, request.parseNetworkResponse(networkResponse));
        } catch (VolleyError error) {
            deliver(request, Response.error(error));
        }
    }

    private static ICache.Entry cacheEntry(NetworkResponse response) {
        ICache.Entry entry = new ICache.Entry();
        entry.data = response.data;
        entry.responseHeaders = response.headers;
        entry.etag = response.headers.get("ETag");
        String cacheControl = response.headers.get("Cache-Control");
        Matcher maxAge = MAX_AGE.matcher(cacheControl == null ? "" : cacheControl);
        entry.ttl = System.currentTimeMillis() + (maxAge.find() ? Long.parseLong(maxAge.group(1)) * 1000 : 0);
        return entry;
    }

    private NetworkResponse perform(Request<?> request) throws VolleyError {
        RetryPolicy policy = request.getRetryPolicy();
        while (true) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                connection.setConnectTimeout(policy.getCurrentTimeout());
                connection.setReadTimeout(policy.getCurrentTimeout());
                connection.setRequestMethod(METHODS[request.getMethod()]);
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                byte[] body = request.getBody();
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", request.getBodyContentType());
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                }
                int status = connection.getResponseCode();
                Map<String, String> headers = new HashMap<>();
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    if (header.getKey() != null && !header.getValue().isEmpty()) {
                        headers.put(header.getKey(), header.getValue().get(0));
                    }
                }
                InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                byte[] data = read(request, in, connection.getContentLengthLong());
                NetworkResponse response = new NetworkResponse(status, data, headers);
                if (status < 200 || status > 299) {
                    throw new VolleyError(response);
                }
                return response;
            } catch (IOException e) {
                policy.retry(new VolleyError(e));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    private byte[] read(Request<?> request, InputStream in, long total) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        long transferred = 0;
        try (InputStream input = in) {
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                transferred += count;
                if (request.mProgressListener != null) {
                    final long done = transferred;
                    mMainHandler.post(() -> request.mProgressListener.onProgress(done, total));
                }
            }
        }
        return out.toByteArray();
    }

    private <T> void deliver(Request<T> request, Response<T> response) {
        mMainHandler.post(() -> {
            if (request.isCanceled()) {
                return;
            }
            if (response.isSuccess()) {
                request.deliverResponse(response.headers, response.result);
            } else {
                request.deliverError(response.error);
            }
        });
    }
}
