package com.ellelio.browser.listener;

/**
 * The chrome client's video (full-screen) part, released with the browser.
 */
public interface WebVideoController {
    void release();
}
