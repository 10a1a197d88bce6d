package com.ellelio.browser.homepage.customlogo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.listener.FrameController;
import com.ellelio.browser.utils.DensityUtils;

import java.util.List;

/**
 * The home page logo grid: rows of LogoItem cells, five to a row, ending with the "add" cell.
 * Cells hand long presses and the add cell to the edit-logo controller.
 */
public class HomeLogoView extends LinearLayout {
    private static final int COLUMNS = 5;
    private FrameLayout headerPager;
    private FrameController editLogo;
    private boolean logoLongClick;
    private boolean nightMode;

    public HomeLogoView(Context context) {
        this(context, null);
    }

    public HomeLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Side of a logo icon in pixels. */
    public static int getIconPxSize() {
        return DensityUtils.dp2px(ForEverApp.getInstance(), 40.0F);
    }

    /** The frame the grid sits in; edit mode is laid out against it. */
    public void bindHeaderPager(FrameLayout headerPager) {
        this.headerPager = headerPager;
    }

    public void setIEditLogo(FrameController editLogo) {
        this.editLogo = editLogo;
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout row = (LinearLayout) getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                if (row.getChildAt(j) instanceof LogoItem) {
                    ((LogoItem) row.getChildAt(j)).setEditLogoDelegate(editLogo);
                }
            }
        }
    }

    /** True once a logo was long-pressed into edit mode. */
    public void setIsLogoLongClick(boolean logoLongClick) {
        this.logoLongClick = logoLongClick;
    }

    /** Rebuilds the cells for these logos, plus the add cell. */
    public void setLogoItems(List<LogoItem2> items) {
        removeAllViews();
        LogoItem2 add = new LogoItem2();
        add.title = LogoKeys.ADD_LABEL;
        int count = items.size() + 1;
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            LogoItem cell = new LogoItem(getContext());
            cell.setGridViews(headerPager, this);
            cell.setEditLogoDelegate(editLogo);
            cell.setItem(i < items.size() ? items.get(i) : add);
            cell.setDimmed(nightMode);
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // keep the last row's cells as wide as the others
        for (int i = count % COLUMNS; i > 0 && i < COLUMNS; i++) {
            row.addView(new FrameLayout(getContext()), new LayoutParams(0, 0, 1));
        }
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout row = (LinearLayout) getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                if (row.getChildAt(j) instanceof LogoItem) {
                    ((LogoItem) row.getChildAt(j)).setDimmed(nightMode);
                }
            }
        }
    }
}
