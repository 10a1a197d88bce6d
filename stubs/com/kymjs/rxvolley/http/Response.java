// Stand-in for RxVolley (com.kymjs.rxvolley), which no registry serves: a parsed response or the
// error that stopped it.
package com.kymjs.rxvolley.http;

import java.util.Map;

public class Response<T> {
    public final T result;
    public final Map<String, String> headers;
    public final VolleyError error;

    private Response(T result, Map<String, String> headers, VolleyError error) {
        this.result = result;
        this.headers = headers;
        this.error = error;
    }

    public static <T> Response<T> success(T result, Map<String, String> headers) {
        return new Response<>(result, headers, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<>(null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
