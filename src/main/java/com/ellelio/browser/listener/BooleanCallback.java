package com.ellelio.browser.listener;

/**
 * A yes/no condition asked for later (e.g. "is the home page showing").
 */
public interface BooleanCallback {
    boolean check();
}
