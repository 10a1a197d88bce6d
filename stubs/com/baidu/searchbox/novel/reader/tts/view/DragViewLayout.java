// Stand-in for the novel reader SDK's views (com.baidu.searchbox), which no registry serves: a
// layout whose content can be dragged down to close it. Past a quarter of its height on release
// it asks to close; otherwise the content springs back.
package com.baidu.searchbox.novel.reader.tts.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class DragViewLayout extends FrameLayout {
    private final int touchSlop;
    private int topMinValue;
    private OnCloseListener onCloseListener;
    private float downY;
    private boolean dragging;

    public DragViewLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The least distance the content sits from the top while dragged. */
    public void setTopMinValue(int topMinValue) {
        this.topMinValue = topMinValue;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }

    /** Puts the content back at the top, ready for a new drag. */
    public void init() {
        dragging = false;
        moveContent(0);
    }

    private boolean dragEnabled() {
        return onCloseListener != null && onCloseListener.isDragEnabled();
    }

    private void moveContent(float distance) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(distance);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!dragEnabled()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() - downY > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragEnabled()) {
            return super.onTouchEvent(event);
        }
        float distance = Math.max(topMinValue, event.getY() - downY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveContent(distance);
                onCloseListener.onDragStateChanged((int) distance);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && distance > getHeight() / 4f) {
                    onCloseListener.onClose((int) distance, true);
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        child.animate().translationY(0).setDuration(200).start();
                    }
                    onCloseListener.onDragStateChanged(0);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnCloseListener {
        boolean isDragEnabled();

        /** The content was dragged distance pixels down; animate says whether to slide it out. */
        void onClose(int distance, boolean animate);

        /** The drag's distance from the top, 0 when the content is back in place. */
        void onDragStateChanged(int touchY);
    }
}
