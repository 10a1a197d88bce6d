/*
 * Callback asking for a refresh, with a flag to force it.
 */
package com.ellelio.browser.homepage.customlogo;

public interface RefreshListener {
    void onRefresh(boolean force);
}
