package com.ellelio.browser.view.bottomnav;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.utils.DensityUtils;

/**
 * One item of the bottom tab bar: an icon over a label (layout attributes itemIcon, itemText).
 * Each tap flips its selected state once its click listener has run.
 */
public class BottomBarItem extends LinearLayout {

    private final ImageView imageView;
    private final TextView textView;

    public BottomBarItem(Context context) {
        this(context, null);
    }

    public BottomBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        int iconSize = DensityUtils.dp2px(context, 22);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(iconSize, iconSize));
        textView = new TextView(context);
        textView.setTextSize(11);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomBarItem);
        textView.setText(a.getString(R.styleable.BottomBarItem_itemText));
        int icon = a.getResourceId(R.styleable.BottomBarItem_itemIcon, 0);
        if (icon != 0) {
            imageView.setImageResource(icon);
        }
        a.recycle();
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        setSelected(!isSelected());
        return handled;
    }
}
