package com.ellelio.browser.listener;

import com.ellelio.browser.history.HistoryEntry;

import java.util.List;

/**
 * Receives the result of a history query.
 */
public interface HistoryQueryListener {
    void notifyQueryResult(List<HistoryEntry> list);
}
