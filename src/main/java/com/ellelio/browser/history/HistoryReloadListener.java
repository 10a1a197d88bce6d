/*
 * Observer that HistoryManager calls from its worker runnables after each stored history change.
 */
package com.ellelio.browser.history;

public interface HistoryReloadListener {
    public void reload();
}
