// Stand-in for XUI (com.xuexiang.xui), which no registry serves: a horizontal bar of text tabs with
// an indicator under the selected one; it reports selection to its listeners and, once set up with
// a ViewPager, follows the pager's page and turns the pager when a tab is chosen.
package com.xuexiang.xui.widget.tabbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class TabSegment extends HorizontalScrollView {
    /** Tabs as wide as their text, scrolling when they don't fit. */
    public static final int MODE_SCROLLABLE = 0;
    /** Tabs sharing the width equally. */
    public static final int MODE_FIXED = 1;
    private static final int NO_POSITION = -1;

    private final LinearLayout mContentLayout;
    private final List<Tab> mTabs = new ArrayList<>();
    private final List<OnTabSelectedListener> mSelectedListeners = new ArrayList<>();
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private final int mNormalColor = Color.GRAY;
    private final int mSelectedColor;
    private int mCurrentSelectedIndex = NO_POSITION;
    private boolean mHasIndicator = true;
    private int mMode = MODE_FIXED;
    private int mItemSpaceInScrollMode;
    private int mLastClickIndex = NO_POSITION;
    private long mLastClickTime;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private ViewPager.OnAdapterChangeListener mAdapterChangeListener;
    private OnTabSelectedListener mViewPagerSelectedListener;

    public TabSegment(Context context) {
        this(context, null);
    }

    public TabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setClipToPadding(false);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        mIndicatorHeight = (int) (2 * density + 0.5f);
        mItemSpaceInScrollMode = (int) (10 * density + 0.5f);
        TypedValue accent = new TypedValue();
        mSelectedColor = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT && accent.type <= TypedValue.TYPE_LAST_COLOR_INT
                ? accent.data : Color.BLUE;
        mIndicatorPaint.setStyle(Paint.Style.FILL);
        mIndicatorPaint.setColor(mSelectedColor);
        mContentLayout = new LinearLayout(context);
        mContentLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContentLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setFillViewport(true);
    }

    public TabSegment addTab(Tab item) {
        final int index = mTabs.size();
        mTabs.add(item);
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setText(item.getText());
        view.setTextColor(mNormalColor);
        int padding = mItemSpaceInScrollMode / 2;
        view.setPadding(padding, 0, padding, 0);
        view.setOnClickListener(v -> onTabClick(index));
        mContentLayout.addView(view);
        layoutTabs();
        return this;
    }

    private void onTabClick(int index) {
        long now = System.currentTimeMillis();
        boolean doubleTap = index == mLastClickIndex && now - mLastClickTime <= ViewConfiguration.getDoubleTapTimeout();
        mLastClickIndex = doubleTap ? NO_POSITION : index;
        mLastClickTime = now;
        selectTab(index, true);
        if (doubleTap) {
            for (int i = mSelectedListeners.size() - 1; i >= 0; i--) {
                mSelectedListeners.get(i).onDoubleTap(index);
            }
        }
    }

    /** Clears the tabs and the selection. */
    public void reset() {
        mTabs.clear();
        mContentLayout.removeAllViews();
        mCurrentSelectedIndex = NO_POSITION;
    }

    public void addOnTabSelectedListener(@NonNull OnTabSelectedListener listener) {
        if (!mSelectedListeners.contains(listener)) {
            mSelectedListeners.add(listener);
        }
    }

    public void removeOnTabSelectedListener(@NonNull OnTabSelectedListener listener) {
        mSelectedListeners.remove(listener);
    }

    public void setItemSpaceInScrollMode(int itemSpaceInScrollMode) {
        mItemSpaceInScrollMode = itemSpaceInScrollMode;
        layoutTabs();
    }

    public void setHasIndicator(boolean hasIndicator) {
        if (mHasIndicator != hasIndicator) {
            mHasIndicator = hasIndicator;
            invalidate();
        }
    }

    public void setMode(int mode) {
        if (mMode != mode) {
            mMode = mode;
            layoutTabs();
        }
    }

    private void layoutTabs() {
        setFillViewport(mMode == MODE_FIXED);
        for (int i = 0; i < mContentLayout.getChildCount(); i++) {
            LinearLayout.LayoutParams lp;
            if (mMode == MODE_FIXED) {
                lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            } else {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.leftMargin = i == 0 ? 0 : mItemSpaceInScrollMode;
            }
            mContentLayout.getChildAt(i).setLayoutParams(lp);
        }
    }

    public void selectTab(int index) {
        selectTab(index, false);
    }

    private void selectTab(int index, boolean fromTabClick) {
        if (index < 0 || index >= mTabs.size()) {
            return;
        }
        if (index == mCurrentSelectedIndex) {
            if (fromTabClick) {
                for (int i = mSelectedListeners.size() - 1; i >= 0; i--) {
                    mSelectedListeners.get(i).onTabReselected(index);
                }
            }
            return;
        }
        int prev = mCurrentSelectedIndex;
        mCurrentSelectedIndex = index;
        if (prev != NO_POSITION) {
            ((TextView) mContentLayout.getChildAt(prev)).setTextColor(mNormalColor);
        }
        final View selected = mContentLayout.getChildAt(index);
        ((TextView) selected).setTextColor(mSelectedColor);
        if (prev != NO_POSITION) {
            for (int i = mSelectedListeners.size() - 1; i >= 0; i--) {
                mSelectedListeners.get(i).onTabUnselected(prev);
            }
        }
        for (int i = mSelectedListeners.size() - 1; i >= 0; i--) {
            mSelectedListeners.get(i).onTabSelected(index);
        }
        int visibleWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (getScrollX() > selected.getLeft()) {
            smoothScrollTo(selected.getLeft(), 0);
        } else if (visibleWidth > 0 && getScrollX() + visibleWidth < selected.getRight()) {
            smoothScrollTo(selected.getRight() - visibleWidth, 0);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHasIndicator && mCurrentSelectedIndex != NO_POSITION && mCurrentSelectedIndex < mContentLayout.getChildCount()) {
            View selected = mContentLayout.getChildAt(mCurrentSelectedIndex);
            int left = mContentLayout.getLeft() + selected.getLeft();
            int bottom = getHeight() - getPaddingBottom();
            canvas.drawRect(left, bottom - mIndicatorHeight, left + selected.getWidth(), bottom, mIndicatorPaint);
        }
    }

    /**
     * Binds this bar to the pager: the pager's page selects the tab and a chosen tab turns the
     * pager. With useAdapterTitle the tabs are made from the adapter's page titles, otherwise the
     * added tabs stay.
     */
    public void setupWithViewPager(@Nullable ViewPager viewPager, final boolean useAdapterTitle) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
            mViewPager.removeOnAdapterChangeListener(mAdapterChangeListener);
        }
        if (mViewPagerSelectedListener != null) {
            removeOnTabSelectedListener(mViewPagerSelectedListener);
            mViewPagerSelectedListener = null;
        }
        mViewPager = viewPager;
        if (viewPager == null) {
            return;
        }
        mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        };
        viewPager.addOnPageChangeListener(mOnPageChangeListener);
        mViewPagerSelectedListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                if (mViewPager.getCurrentItem() != index) {
                    mViewPager.setCurrentItem(index, false);
                }
            }

            @Override
            public void onTabUnselected(int index) {
            }

            @Override
            public void onTabReselected(int index) {
            }

            @Override
            public void onDoubleTap(int index) {
            }
        };
        addOnTabSelectedListener(mViewPagerSelectedListener);
        mAdapterChangeListener = (pager, oldAdapter, newAdapter) -> populateFromPagerAdapter(newAdapter, useAdapterTitle);
        viewPager.addOnAdapterChangeListener(mAdapterChangeListener);
        if (viewPager.getAdapter() != null) {
            populateFromPagerAdapter(viewPager.getAdapter(), useAdapterTitle);
        }
    }

    private void populateFromPagerAdapter(@Nullable PagerAdapter adapter, boolean useAdapterTitle) {
        if (adapter == null) {
            if (useAdapterTitle) {
                reset();
            }
            return;
        }
        if (useAdapterTitle) {
            reset();
            for (int i = 0; i < adapter.getCount(); i++) {
                addTab(new Tab(adapter.getPageTitle(i)));
            }
        }
        if (mViewPager != null && adapter.getCount() > 0) {
            selectTab(mViewPager.getCurrentItem());
        }
    }

    public static class Tab {
        private final CharSequence text;

        public Tab(CharSequence text) {
            this.text = text;
        }

        public CharSequence getText() {
            return text;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);

        void onTabUnselected(int index);

        void onTabReselected(int index);

        void onDoubleTap(int index);
    }
}
