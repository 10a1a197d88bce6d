// Stand-in for RxVolley (com.kymjs.rxvolley), which no registry serves: a failed request, with the
// server's response when there was one.
package com.kymjs.rxvolley.http;

public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;

    public VolleyError(String message) {
        super(message);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        super("HTTP " + response.statusCode);
        networkResponse = response;
    }
}
