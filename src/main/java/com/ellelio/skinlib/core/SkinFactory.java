package com.ellelio.skinlib.core;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout factory that remembers the views whose background or text colour comes from a resource,
 * so applySkin can set those resources again (after the skin's resources changed).
 */
public class SkinFactory implements LayoutInflater.Factory {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private final List<SkinItem> items = new ArrayList<SkinItem>();

    private static class SkinItem {
        final View view;
        final int background;
        final int textColor;

        SkinItem(View view, int background, int textColor) {
            this.view = view;
            this.background = background;
            this.textColor = textColor;
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View view = null;
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = name.contains(".") ? inflater.createView(name, null, attrs)
                    : inflater.createView(name, name.equals("View") || name.equals("ViewStub") ? "android.view." : "android.widget.", attrs);
        } catch (Exception e) {
            return null;
        }
        int background = attrs.getAttributeResourceValue(ANDROID_NS, "background", 0);
        int textColor = attrs.getAttributeResourceValue(ANDROID_NS, "textColor", 0);
        if (view != null && (background != 0 || textColor != 0)) {
            items.add(new SkinItem(view, background, textColor));
        }
        return view;
    }

    /** Sets the remembered backgrounds and text colours again from the current resources. */
    public void applySkin() {
        for (SkinItem item : items) {
            Resources res = item.view.getResources();
            try {
                if (item.background != 0) {
                    item.view.setBackground(res.getDrawable(item.background));
                }
                if (item.textColor != 0 && item.view instanceof android.widget.TextView) {
                    ((android.widget.TextView) item.view).setTextColor(res.getColorStateList(item.textColor));
                }
            } catch (Resources.NotFoundException ignored) {
            }
        }
    }
}
