/*
 * Mutable record for one history row; HistoryView reads checked to decide which URLs go into a
 * bulk delete.
 */
package com.ellelio.browser.history;

public class HistoryEntry {
    public String dateTime;
    public int id;
    public String title;
    public String url;
    public int source;

    public boolean checked = false;
}
