package com.ellelio.browser.listener;

/**
 * Swipe back/forward gestures on the web page.
 */
public interface GestureListener {
    /** A finger went down at (x, y). */
    void onGestureDown(float x, float y);

    /** The finger lifted at (x, y). */
    void onGestureUp(float x, float y);

    /** A swipe towards "back", distance travelled so far. */
    void onSwipeBack(float distance);

    /** A swipe towards "forward", distance travelled so far. */
    void onSwipeForward(float distance);

    void onConfigurationChanged();
}
