package com.ellelio.browser.listener;

import android.view.View;

/**
 * Opens the search panel over a view, prefilled with a URL.
 */
public interface ViewCallback {
    void onViewAdded(String url, View anchor);
}
