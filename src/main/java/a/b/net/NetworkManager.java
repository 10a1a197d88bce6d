/*
 * Builds HTTP requests and passes them to one shared request queue, which is created on first use
 * and kept in a static field. Each static fetch helper chains setters on a fresh RequestBuilder
 * and calls execute, which runs prepareRequest and then enqueues the request. prepareRequest fills
 * in defaults only when no custom request was supplied: it appends the listener's query string for
 * requestType 0, settles the cache flag and picks the request class from the mode. setRequestQueue
 * takes effect only before the first getQueue call.
 */
package a.b.net;

import modules.http.net.cache.HttpCache;
import modules.http.net.client.DefaultRequest;
import modules.http.net.client.HistoryActionListener;
import modules.http.net.client.HistoryDeleteListener;
import modules.http.net.client.HistoryItem;
import modules.http.net.client.HistoryManager;
import modules.http.net.client.HistoryReloadListener;
import modules.http.net.client.RequestConfig;
import modules.http.net.util.NetLog;
import modules.http.net.util.ParamEntry;
import modules.http.net.util.StorageUtils;

import android.text.TextUtils;
import android.util.Log;

import com.kymjs.rxvolley.http.Request;
import com.kymjs.rxvolley.http.DefaultRetryPolicy;
import com.kymjs.rxvolley.http.i;
import com.kymjs.rxvolley.http.k;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class NetworkManager {

    private static final String TAG = "b";
    /**
     * Null until getQueue creates it or setRequestQueue installs one. Both methods are
     * synchronized on the class, so only one queue is kept.
     */
    private static i requestQueue;
    /**
     * Off by default; setDebugEnabled turns on the request dump in prepareRequest.
     */
    private static boolean debugEnabled;
    /**
     * Resolved when the class loads; getQueue uses it to create the queue.
     */
    public static final File cacheDir = StorageUtils.getCacheFolder("RxVolley");

    /**
     * 集中的网络请求构造类
     */
    public static class RequestBuilder {
        private HistoryDeleteListener listener;
        private HistoryReloadListener filter;
        private int mode;
        /** 请求参数 */
        private RequestConfig params = new RequestConfig();
        private Request<?> request;
        private HistoryManager callback;

        /** 未指定自定义 request 时，按当前参数创建 request */
        private RequestBuilder prepareRequest() {
            // Once request is assigned below, a repeat execute on the same builder skips this
            // block, so the query string is appended only once.
            if (request == null) {
                if (listener != null) {
                    // For requestType 0, whatever getQueryString returns is appended to
                    // params.url; other types leave the URL as set.
                    if (params.requestType == 0) {
                        // 把参数拼接到 URL 上
                        params.url += listener.getQueryString();
                    }
                } else {
                    // Without a caller listener a default one is made, so the request constructors
                    // and the debug loop below get a non-null listener.
                    listener = new HistoryDeleteListener();
                }
                // 未指定时，仅 requestType 为 0 时写入缓存
                if (params.shouldCache == null) {
                    // Null means neither setShouldCache nor setRequestType(1) ran. In that case
                    // requestType 0 caches and any other type does not.
                    params.shouldCache = params.requestType == 0 ? Boolean.TRUE : Boolean.FALSE;
                }
                // Only MODE_CACHE builds a HistoryActionListener; MODE_DEFAULT and every other
                // RequestMode value fall through to DefaultRequest.
                switch (mode) {
                    case RequestMode.MODE_CACHE:
                        request = new HistoryActionListener(params, listener, callback);
                        break;
                    case RequestMode.MODE_DEFAULT:
                    default:
                        request = new DefaultRequest(params, listener, callback);
                        break;
                }
                if (NetworkManager.debugEnabled) {
                    Log.d(TAG, "############开始联网############");
                    Log.d(TAG, "联网地址http_url=" + params.url);
                    StringBuffer sb = new StringBuffer();
                    for (ParamEntry nameValue : listener.getEntries()) {
                        try {
                            sb.append(nameValue.key);
                            sb.append(":");
                            // Values are URL-decoded as UTF-8 for readability. If decoding throws,
                            // that entry's key and colon stay without a value or newline.
                            sb.append(URLDecoder.decode(nameValue.value, "utf-8"));
                            sb.append("\n");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.d(TAG, sb.toString());
                }

                request.M(params.userTag);
                NetLog.debug("设置了tag=" + params.userTag);
                // 添加结果过滤器
                request.J(filter);
                // An empty URL throws out of execute before anything is queued; the check runs
                // after the request object has been built.
                if (TextUtils.isEmpty(params.url)) {
                    throw new RuntimeException("Request url is empty");
                }
            }
            // 请求开始前回调
            if (callback != null) {
                // Runs on the caller's thread before enqueueing, also for custom requests supplied
                // through setRequest.
                callback.onPreStart();
            }
            return this;
        }

        public RequestBuilder setRetryCount(int mRetryCount) {
            params.retryCount = mRetryCount;
            return this;
        }

        /**
         * 设置回调监听
         */
        public RequestBuilder setCallback(HistoryManager mCallback) {
            callback = mCallback;
            return this;
        }

        /**
         * 设置请求模式
         *
         * {@link RequestMode}
         */
        public RequestBuilder setMode(int mMode) {
            mode = mMode;
            return this;
        }

        public RequestBuilder setMethod(int mMethod) {
            params.method = mMethod;
            return this;
        }

        /**
         * 请求
         */
        public void execute() {
            // prepareRequest must run first so that request is non-null before it is handed to the
            // shared queue.
            prepareRequest();
            NetworkManager.getQueue().a(request);
        }

        public RequestBuilder setTag(String mTag) {
            params.tag = mTag;
            return this;
        }

        /**
         * 请求参数
         */
        public RequestBuilder setParams(RequestConfig mParams) {
            // Replaces the whole config, discarding the URL, retry count and other values set
            // earlier, so call it before the other setters.
            params = mParams;
            return this;
        }

        /**
         * 设置请求方式
         */
        public RequestBuilder setRequestType(int mRequestType) {
            params.requestType = mRequestType;
            // 为 1 时默认不写入缓存
            if (mRequestType == 1) {
                // Type 1 forces caching off. A later setShouldCache(true) overrides this, while an
                // earlier call is overwritten here.
                params.shouldCache = Boolean.FALSE;
            }
            return this;
        }

        public RequestBuilder setListener(HistoryDeleteListener mListener) {
            listener = mListener;
            return this;
        }

        /**
         * 结果过滤器
         */
        public RequestBuilder setFilter(HistoryReloadListener mFilter) {
            filter = mFilter;
            return this;
        }

        public RequestBuilder setHeaders(k mHeaders) {
            params.headers = mHeaders;
            return this;
        }

        /**
         * 使用自定义的request
         */
        public RequestBuilder setRequest(Request<?> mRequest) {
            // A request set here bypasses params, listener, mode, filter and the URL check in
            // prepareRequest.
            request = mRequest;
            return this;
        }

        /**
         * 设置请求的tag标识
         */
        public RequestBuilder setUserTag(Object mUserTag) {
            params.userTag = mUserTag;
            return this;
        }

        /**
         * 是否写入缓存
         */
        public RequestBuilder setShouldCache(boolean shouldCache) {
            params.shouldCache = shouldCache;
            return this;
        }

        public RequestBuilder setMaxAge(int mMaxAge) {
            params.maxAge = mMaxAge;
            return this;
        }

        /**
         * 设置请求的URL
         */
        public RequestBuilder setUrl(String url) {
            params.url = url;
            return this;
        }

        public RequestBuilder setCompress(boolean isCompress) {
            params.compress = isCompress;
            return this;
        }
    }

    /**
     * prepareRequest only tells MODE_CACHE apart; the other values reach the default branch.
     */
    public interface RequestMode {
        int MODE_DEFAULT = 0;
        int MODE_CACHE = 1;
        int MODE_NETWORK = 2;
        int MODE_TIMEOUT = 3;
        int MODE_RETRY = 4;
        int MODE_POST = 5;
        int MODE_PUT = 6;
        int MODE_DELETE = 7;
    }

    /**
     * Used as requestType values: 0 appends the query string and caches by default, while 1 turns
     * caching off.
     */
    public interface CachePolicy {
        int ONLY_NETWORK = 0;
        int CACHE_FIRST = 1;
    }

    /**
     * Supplies a ready HistoryItem request, so execute skips prepareRequest's defaults. The URL
     * and filter are passed here the way prepareRequest passes userTag and filter.
     */
    public static void enqueueTagged(String tag, String urlString, HistoryReloadListener filter, HistoryManager callback) {
        RequestConfig configParams = new RequestConfig();
        configParams.url = urlString;
        configParams.headers = new DefaultRetryPolicy(3000, 20, 1.0F);
        Request mRequest = new HistoryItem(tag, configParams, callback);
        mRequest.M(urlString);
        mRequest.J(filter);
        new RequestBuilder().setRequest(mRequest).execute();
    }

    /**
     * No listener or mode is set, so prepareRequest creates a default listener and a
     * DefaultRequest.
     */
    public static void fetchText(String urlString, HistoryManager callback) {
        new RequestBuilder().
                setUrl(urlString).
                setCallback(callback).
                execute();
    }

    public static void fetchList(String urlString, HistoryDeleteListener listener, HistoryManager callback) {
        new RequestBuilder().
                setUrl(urlString).
                setListener(listener).
                setCallback(callback).
                execute();
    }

    /**
     * 获取指定url的缓存数据
     */
    public static byte[] getCachedBytes(String url) {
        // Starts as a zero-length array, so the method returns it rather than null when there is
        // no cache or no entry for url.
        byte[] data = new byte[0];
        HttpCache cache = NetworkManager.getQueue().e();
        if (cache != null) {
            HttpCache.Entry entry = cache.get(url);
            if (entry != null) {
                data = entry.data;
            }
        }
        return data;
    }

    /**
     * 获得请求队列，首次调用时创建
     */
    public synchronized static i getQueue() {
        // Creation errors are printed and swallowed, leaving the field null. The method then
        // returns null, and the next call tries again.
        if (requestQueue == null) {
            try {
                requestQueue = i.h(cacheDir);
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return requestQueue;
    }

    public static void fetchCacheFirst(String urlString, HistoryDeleteListener listener,
                                       HistoryManager callback) {
        // Trace: MODE_CACHE gives a HistoryActionListener, and requestType ONLY_NETWORK (0)
        // appends the query string and defaults caching on.
        new RequestBuilder().
                setUrl(urlString).
                setListener(listener).
                setMode(RequestMode.MODE_CACHE).
                setRequestType(CachePolicy.ONLY_NETWORK).
                setCallback(callback).
                execute();
    }

    public static void fetchNetworkFirst(String urlString,
                                         HistoryDeleteListener listener,
                                         HistoryManager callback) {
        // Trace: MODE_CACHE gives a HistoryActionListener, while requestType CACHE_FIRST (1)
        // leaves the URL unchanged and forces caching off.
        new RequestBuilder().
                setUrl(urlString).
                setListener(listener).
                setMode(RequestMode.MODE_CACHE).
                setRequestType(CachePolicy.CACHE_FIRST).
                setCallback(callback).
                execute();
    }

    public static void fetchNoCache(String urlString, HistoryDeleteListener listener,
                                    HistoryManager callback) {
        // The default mode gives a DefaultRequest; requestType 1 leaves the URL unchanged and
        // turns caching off.
        new RequestBuilder().
                setUrl(urlString).
                setListener(listener).
                setRequestType(CachePolicy.CACHE_FIRST).
                setCallback(callback).
                execute();
    }

    /**
     * 请求时可以指定一个结果过滤器
     */
    public static void fetchSorted(String urlString, HistoryDeleteListener listener,
                                   HistoryReloadListener filter,
                                   HistoryManager callback) {
        // Same as fetchNoCache, plus a filter that prepareRequest attaches to the built request.
        new RequestBuilder().
                setUrl(urlString).
                setListener(listener).
                setFilter(filter).
                setRequestType(CachePolicy.CACHE_FIRST).
                setCallback(callback).
                execute();
    }

    /**
     * Private so the class is used only through its static members.
     */
    private NetworkManager() {
    }

    /**
     * 联网请求的日志Log开关，默认关闭
     */
    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
        // Switches NetLog together with the builder's own request dump.
        NetLog.setEnabled(enabled);
    }

    /**
     * 设置自定义的请求队列，仅在尚未创建时生效
     */
    public static synchronized boolean setRequestQueue(i mRequestQueue) {
        // Returns false and keeps the existing queue once getQueue or an earlier call has set one.
        if (requestQueue == null) {
            requestQueue = mRequestQueue;
            return true;
        }
        return false;
    }

}
