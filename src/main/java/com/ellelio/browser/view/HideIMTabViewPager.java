/*
 * A tab view pager that hides the soft keyboard whenever a touch reaches it. Each event passing
 * through dispatchTouchEvent first hides the input method for this view's window and notifies an
 * optional ReloadCallback through onInputHidden. It then hands the event to CommonTabViewPager's
 * normal dispatch. Both constructors apply setStyle(1) from the base class.
 */
package com.ellelio.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.ellelio.browser.common.ui.CommonTabViewPager;
import com.ellelio.browser.listener.ReloadCallback;

/**
 * 隐藏输入法处理的ViewPager
 */
public class HideIMTabViewPager extends CommonTabViewPager {
    /**
     * Optional; when null, the keyboard is still hidden but no one is notified.
     */
    private ReloadCallback hideImListener;

    public void setHideImListener(ReloadCallback hideImListener) {
        this.hideImListener = hideImListener;
    }

    /**
     * Besides hiding the keyboard, this calls onInputHidden on the listener each time, if one is
     * set.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        if (hideImListener != null) {
            hideImListener.onInputHidden();
        }
    }

    public HideIMTabViewPager(Context context) {
        super(context);
        setStyle(1);
    }

    public HideIMTabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStyle(1);
    }

    /**
     * 点击内容控制的处理:保证键盘消失
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every event of a gesture, including down, move and up, so the listener can fire
        // many times per touch.
        hideKeyboard();
        return super.dispatchTouchEvent(ev);
    }
}
