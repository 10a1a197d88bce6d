package com.ellelio.browser.tabview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.xuexiang.xui.widget.textview.marqueen.MarqueeFactory;

/**
 * Makes the rows of the home search box's rotating hint: one single-line text per hot search word.
 */
public class SearchTextView extends MarqueeFactory<TextView, String> {

    public SearchTextView(Context context) {
        super(context);
    }

    @Override
    public TextView generateMarqueeItemView(String data) {
        TextView textView = new TextView(mContext);
        textView.setText(data);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(mContext.getResources().getColor(R.color.home_search_hint));
        return textView;
    }
}
