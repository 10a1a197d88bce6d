package com.ellelio.browser.listener;

/**
 * Page loading state for the address bar: option two = loading started/stopped, option three =
 * progress changed; option one is not used.
 */
public interface OnToggleListener {
    void onOptionOne(int pos, boolean isOne);

    void onOptionTwo(int pos, boolean isTwo);

    void onOptionThree(int pos, boolean isThree);
}
