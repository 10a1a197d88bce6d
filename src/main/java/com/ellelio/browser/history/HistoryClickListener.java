/*
 * Callbacks a history view raises when an entry's checked state changes or an entry is clicked,
 * passing its URL.
 */
package com.ellelio.browser.history;

// 历史记录View点击的回调
public interface HistoryClickListener {
    void onCheckedChange();
    void onClick(String url);
}
