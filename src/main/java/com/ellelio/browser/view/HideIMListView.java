/*
 * A ListView that hides the soft keyboard whenever it is touched. It then calls the optional
 * ReloadCallback through onInputHidden.
 */
package com.ellelio.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.ellelio.browser.listener.ReloadCallback;

/**
 * 当用户点击了键盘可见后的任意位置后，键盘就会隐藏
 */
public class HideIMListView extends ListView {
	private ReloadCallback imeListener;

	public HideIMListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HideIMListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HideIMListView(Context context) {
		super(context);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses this list's window token, with no flags.
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
		if (imeListener != null) {
			imeListener.onInputHidden();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch event, moves included, hides the keyboard and calls onInputHidden before
		// normal dispatch, so one gesture calls onInputHidden many times.
		hideKeyboard();
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Optional; without it only the keyboard is hidden.
	 */
	public void setHideImListener(ReloadCallback listener) {
		this.imeListener = listener;
	}

}
