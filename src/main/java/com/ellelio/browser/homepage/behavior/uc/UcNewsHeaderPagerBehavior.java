package com.ellelio.browser.homepage.behavior.uc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * Behavior of the home page header (logos, cards) in its CoordinatorLayout. Scrolling the news up
 * closes the header: it slides up out of sight and the views after it (news tabs and pager) slide
 * up with it; pulling the news down at its top opens it again. The listener hears both.
 */
public class UcNewsHeaderPagerBehavior extends CoordinatorLayout.Behavior<View> {

    /** Told when the news takes the whole page (header closed) and when the header is back. */
    public interface HeaderPageListener {
        void onHomePageSearchStart();

        void onHomePageSearchEnd();
    }

    private HeaderPageListener listener;
    private CoordinatorLayout parent;
    private View header;
    private boolean closed;

    public UcNewsHeaderPagerBehavior() {
    }

    public UcNewsHeaderPagerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindActivity(HeaderPageListener listener) {
        this.listener = listener;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
        this.parent = parent;
        this.header = child;
        parent.onLayoutChild(child, layoutDirection);
        refresh();
        return true;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                  @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (dy > 0 && !closed) {
            closePager();
            consumed[1] = dy;
        } else if (dy < 0 && closed && !target.canScrollVertically(-1)) {
            openPager();
            consumed[1] = dy;
        }
    }

    /** Slides the header away so the news fills the page. */
    public void closePager() {
        if (closed) {
            return;
        }
        closed = true;
        refresh();
        if (listener != null) {
            listener.onHomePageSearchStart();
        }
    }

    /** Brings the header back above the news. */
    public void openPager() {
        if (!closed) {
            return;
        }
        closed = false;
        refresh();
        if (listener != null) {
            listener.onHomePageSearchEnd();
        }
    }

    /** Places the header and the views after it again, e.g. after the header changed height. */
    public void refresh() {
        if (header == null) {
            return;
        }
        float headerOffset = closed ? -header.getHeight() : 0;
        header.setTranslationY(headerOffset);
        boolean after = false;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (view == header) {
                after = true;
            } else if (after) {
                view.setTranslationY(header.getHeight() + headerOffset);
            }
        }
    }

    /** Stops any header movement in progress (the page is going away). */
    public void pause() {
        if (header != null) {
            header.animate().cancel();
        }
    }
}
