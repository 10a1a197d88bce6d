/*
 * Notified when a TabPage is added or removed.
 */
package com.ellelio.browser.view;

public interface TabPageListener {
    void onPageAdded(TabPage page);

    void onPageRemoved(TabPage page);
}
