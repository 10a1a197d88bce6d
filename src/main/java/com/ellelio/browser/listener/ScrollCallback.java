package com.ellelio.browser.listener;

/**
 * Where a finger went down on the web page (x in the view, y on screen).
 */
public interface ScrollCallback {
    void onPointerDown(float x, float y);
}
