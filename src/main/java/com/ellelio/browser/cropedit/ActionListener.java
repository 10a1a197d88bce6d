/*
 * Callback with no arguments, run when some action takes place.
 */
package com.ellelio.browser.cropedit;

public interface ActionListener {
    void onAction();
}
