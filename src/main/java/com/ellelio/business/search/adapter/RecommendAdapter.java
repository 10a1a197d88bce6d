/*
 * Adapter that shows suggestion entries as RecommendItem rows. Listeners and the keyword are held
 * here and pushed into each row on every bind, so values changed through setListeners or
 * setKeyword reach rows the next time they are bound.
 */
package com.ellelio.business.search.adapter;

import a.a.b.suggest.AddressCallback;
import a.a.b.suggest.model.SuggestEntry;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ellelio.browser.base.JZBaseAdapter;
import com.ellelio.browser.history.HistoryClickListener;

public class RecommendAdapter extends JZBaseAdapter<SuggestEntry> {

    private HistoryClickListener historyListener;
    private AddressCallback iconClickListener;
    private String keyword;

    public RecommendAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(View view, int index, SuggestEntry item) {
        RecommendItem recommendItem = (RecommendItem) view;
        // Callbacks go in before bindData because bindData reads the keyword to decide whether to
        // start highlighting.
        recommendItem.setCallbacks(historyListener, iconClickListener, keyword);
        recommendItem.bindData(item);
    }

    public String getKeyword() {
        return keyword;
    }

    @Override
    public View newView(Context context, SuggestEntry arg1, ViewGroup arg2, int arg3) {
        return new RecommendItem(context);
    }

    public void setListeners(HistoryClickListener historyListener, AddressCallback iconClickListener) {
        this.historyListener = historyListener;
        this.iconClickListener = iconClickListener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

}
