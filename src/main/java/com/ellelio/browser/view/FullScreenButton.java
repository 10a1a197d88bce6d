/*
 * An ImageButton the user drags around the screen by moving its left and top margins.
 * updatePosition keeps it within AppConfig's screen size. A touch that ends within 10 px of where
 * it started counts as a click and goes to the listener stored by setOnClickListener, which
 * replaces the platform's own click handling. The button must sit in a RelativeLayout, since its
 * layout params are cast to that type.
 */
package com.ellelio.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.ellelio.browser.appstate.AppConfig;
import com.ellelio.browser.utils.LogUtil;

/**
 * 一个可以拖动的ImageButton
 *
 */
public class FullScreenButton extends ImageButton {
	private float touchX;
	private float touchY;
	private float downX;
	private float downY;
	private boolean pressed;
	private float viewWidth;
	private float viewHeight;
	private OnClickListener clickListener;
	
	public FullScreenButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FullScreenButton(Context context) {
		this(context, null);
	}
	
	private void notifyClick() {
		LogUtil.logDebug("", "doBtnClick!!!!!!!!");
		if (clickListener != null) {
			clickListener.onClick(this);
		}
	}
	
	private void updatePosition() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		// Centers the button on the finger and then clamps it. With a width of 100, touchX 30
		// gives -20, so 0; with screenWidth 1080, touchX 1060 passes the edge, so 980.
		int leftMargin = (int) (touchX - viewWidth / 2);
		int topMargin = (int) (touchY - viewHeight / 2);
		if (leftMargin < 0) {
			leftMargin = 0;
		} else if (touchX + viewWidth / 2 > AppConfig.screenWidth) {
			leftMargin = (int) (AppConfig.screenWidth - viewWidth);
		}
		if (topMargin < 0) {
			topMargin = 0;
		} else if (touchY + viewHeight / 2 > AppConfig.screenHeight) {
			topMargin = (int) (AppConfig.screenHeight - viewHeight);
		}
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		setLayoutParams(params);
	}
	
	private void updatePressed() {
		setPressed(pressed);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The size is read on the first touch and kept, so a later resize is not seen.
		if (viewWidth == 0) {
			viewWidth = getWidth();
			viewHeight = getHeight();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			downX = ev.getRawX();
			downY = ev.getRawY();
			touchX = ev.getRawX();
			touchY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			{
				touchX = ev.getRawX();
				touchY = ev.getRawY();
				updatePosition();
			}
			break;
		case MotionEvent.ACTION_UP:
			pressed = false;
			// touchX and touchY change only on DOWN and MOVE, so the distance uses the last move
			// position.
			if (Math.abs(downX - touchX) < 10 && Math.abs(downY - touchY) < 10) {
				notifyClick();
			}
			break;
		}
		updatePressed();
		// Consuming every event keeps the later events of the gesture coming to this view.
		return true;
	}
	
	@Override
	public void setOnClickListener(OnClickListener listener) {
		this.clickListener = listener;
	}
	
	public void setPosition(int left, int top) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		params.leftMargin = left;
		params.topMargin = top;
		setLayoutParams(params);
	}
}
