/*
 * Adapts a list of RecommendCategory items for a list or grid: each row is a new ClassifyItem, and
 * binding hands that row its category to render.
 */
package com.ellelio.browser.homepage.customlogo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ellelio.browser.base.JZBaseAdapter;

public class ClassifyAdapter extends JZBaseAdapter<RecommendCategory> {

    public ClassifyAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(View view, int position, RecommendCategory item) {
        // The cast holds because newView only ever creates ClassifyItem rows.
        ClassifyItem itemView = (ClassifyItem) view;
        itemView.bind(item);
    }

    @Override
    public View newView(Context context, RecommendCategory item, ViewGroup parent, int position) {
        return new ClassifyItem(context);
    }

}
