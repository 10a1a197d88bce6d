/*
 * A RelativeLayout that inflates fullscreen_video_layout and hosts the page's video view inside
 * group_video_root. addVideoView detaches the view from any current parent and inserts it at index
 * 0, filling the root. removeVideoView takes it out again, swallowing any error.
 */
package com.ellelio.browser.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.ellelio.browser.R;

/**
 * 用于播放H5(HTML5) 播放视频 的控件
 *
 */
public class H5FullscreenVideoView extends RelativeLayout {
	private static final long DELAY_MILLIS = 2000;
	private static final int DEFAULT_LIMIT = 100;
	private static final int NO_VALUE = 0;
	private RelativeLayout rootLayout;
	private int lastWidth;
	private int lastHeight;

	public H5FullscreenVideoView(Context context) {
		super(context);
		initViews();
	}

	private void inflateLayout() {
		inflate(getContext(), R.layout.fullscreen_video_layout, this);
	}

	private void initViews() {
		inflateLayout();
		findRootLayout();
		initLayoutParams();
	}

	private void findRootLayout() {
		rootLayout = findViewById(R.id.group_video_root);
		// A clickable root consumes touches that the video view does not handle.
		rootLayout.setClickable(true);
	}

	/**
	 * 添加视频显示控件.
	 *
	 * @param videoView
	 */
	public void addVideoView(View videoView) {
		if (videoView != null) {
			ViewParent vp = videoView.getParent();
			// A view can have only one parent, and addView throws if it still has one, so it is
			// removed from the old parent first.
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(videoView);
			}

			// Index 0 draws the video beneath any siblings that come from the inflated layout.
			rootLayout.addView(videoView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * 移除视频显示控件
	 *
	 * @param videoView
	 */
	public void removeVideoView(View videoView) {
		if (videoView != null) {
			try {
				rootLayout.removeView(videoView);
			} catch (Throwable e) {
			}
		}
	}

	public H5FullscreenVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initLayoutParams() {
	}
}
