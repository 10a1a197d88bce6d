// Stand-in for RxVolley (com.kymjs.rxvolley), which no registry serves: how long a request may take
// and how often it is tried again.
package com.kymjs.rxvolley.http;

public interface RetryPolicy {
    int getCurrentTimeout();

    int getCurrentRetryCount();

    /** Prepares the next try, or throws the error when no try is left. */
    void retry(VolleyError error) throws VolleyError;
}
