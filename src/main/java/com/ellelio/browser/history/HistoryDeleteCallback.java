/*
 * Callback that HistoryView invokes after every history load finishes, including the reload that
 * follows a deletion.
 */
package com.ellelio.browser.history;

// 历史记录View删除的回调
public interface HistoryDeleteCallback {
    void notifyDelete();
}
