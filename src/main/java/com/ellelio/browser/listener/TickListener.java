package com.ellelio.browser.listener;

/**
 * Told when an item was ticked (added).
 */
public interface TickListener {
    void onTick();
}
