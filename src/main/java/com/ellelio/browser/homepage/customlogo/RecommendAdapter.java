/*
 * Adapter that creates a RecommendItem for each row in newView and binds its LogoItem2 to it in
 * bindView.
 */
package com.ellelio.browser.homepage.customlogo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ellelio.browser.base.JZBaseAdapter;

public class RecommendAdapter extends JZBaseAdapter<LogoItem2>  {

    public RecommendAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(View view, int position, LogoItem2 data) {
        // newView always returns a RecommendItem, so this cast holds for the views it made.
        RecommendItem item = (RecommendItem) view;

        item.bind(data);
    }

    @Override
    public View newView(Context context, LogoItem2 object, ViewGroup parent, int position) {
        return new RecommendItem(context);
    }
    
}
