package com.ellelio.browser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ellelio.browser.R;
import com.ellelio.browser.manager.TabViewManager;

/**
 * The tab list shown over a blurred snapshot of the browser: one TabPage per tab. Tapping a row
 * switches to its tab; swiping it away or its close button closes the tab. The new-tab button opens
 * a tab on the home page. A tap beside the list closes the view.
 */
public class MultiWindowView extends FrameLayout implements TabPageListener {

    private final LinearLayout pageList;
    private TabViewManager tabViewManager;
    private View anchor;
    private boolean privacyMode;

    public MultiWindowView(Context context) {
        this(context, null);
    }

    public MultiWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScrollView scrollView = new ScrollView(context);
        pageList = new LinearLayout(context);
        pageList.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(pageList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scrollView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        Button newTab = new Button(context);
        newTab.setId(R.id.multi_window_new_tab);
        newTab.setText(R.string.new_tab);
        addView(newTab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        newTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tabViewManager.openNewTab();
                hide();
            }
        });
        setVisibility(GONE);
    }

    /**
     * Builds the rows for the manager's tabs over the blurred background. The anchor is the view
     * the tabs show in; its shape gives the thumbnails theirs.
     */
    public void prepare(TabViewManager tabViewManager, Bitmap background, boolean landscape, View anchor) {
        this.tabViewManager = tabViewManager;
        this.anchor = anchor;
        setBackground(background);
        pageList.removeAllViews();
        float aspectRatio = getAspectRatio(landscape);
        for (int i = 0; i < tabViewManager.getTabCount(); i++) {
            TabPage page = new TabPage(getContext());
            page.bind(tabViewManager.getTabAt(i), this, aspectRatio, privacyMode);
            pageList.addView(page);
        }
    }

    private void setBackground(Bitmap background) {
        if (background != null && !background.isRecycled()) {
            setBackground(new BitmapDrawable(getResources(), background));
        } else {
            setBackgroundResource(privacyMode ? R.color.night_black_26 : R.color.rl_search_bg_color);
        }
    }

    private float getAspectRatio(boolean landscape) {
        if (anchor != null && anchor.getWidth() > 0 && anchor.getHeight() > 0) {
            return (float) anchor.getHeight() / anchor.getWidth();
        }
        return landscape ? 0.6f : 1.6f;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void onOrientationChanged(boolean landscape, Bitmap background) {
        setBackground(background);
        float aspectRatio = getAspectRatio(landscape);
        for (int i = 0; i < pageList.getChildCount(); i++) {
            ((TabPage) pageList.getChildAt(i)).updateThumbnail(aspectRatio);
        }
    }

    /** Privacy mode darkens the plain background; the view has no animation, so resumed is unused. */
    public void setPrivacyMode(boolean privacyMode, boolean resumed) {
        this.privacyMode = privacyMode;
        if (!(getBackground() instanceof BitmapDrawable)) {
            setBackground((Bitmap) null);
        }
    }

    public void destroy() {
        pageList.removeAllViews();
        tabViewManager = null;
        anchor = null;
    }

    /** The row was swiped away or closed: its tab goes. */
    @Override
    public void onPageAdded(TabPage page) {
        pageList.removeView(page);
        tabViewManager.closeTab(page.getTabId());
        if (pageList.getChildCount() == 0) {
            hide();
        }
    }

    /** The row was tapped: its tab becomes the current one. */
    @Override
    public void onPageRemoved(TabPage page) {
        tabViewManager.switchToTab(page.getTabId());
        hide();
    }
}
