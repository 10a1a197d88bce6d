/*
 * Custom view drawn over the camera preview. Each onDraw fetches the framing rect from
 * CameraManager and darkens everything outside it. It then draws either a stored result bitmap
 * inside the frame, or four corner brackets and a moving laser line. In scanning mode it schedules
 * a redraw of only the frame area, so the line advances scanLineStep pixels per frame.
 * drawViewfinder clears the result bitmap to return to scanning mode.
 */
package com.ellelio.business.qrcode.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ellelio.browser.R;
import com.ellelio.browser.utils.DensityUtils;
import com.ellelio.business.qrcode.zxing.camera.CameraManager;
import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

/**
 * 扫码取景框：遮暗框外区域，绘制四角和移动的扫描线
 */
public final class ViewfinderView extends View {
	/**
	 * One millisecond, so the line is redrawn about as often as the UI thread allows.
	 */
	private static final long ANIMATION_DELAY = 1L;// 扫描线移动的刷新延迟
	private static final int OPAQUE = 0xFF;

	private final Paint paint;
	private Bitmap resultBitmap;
	private final int maskColor;
	private final int resultColor;
	private final int frameColor;
	private final int laserColor;
	private final int resultPointColor;
	private int scannerState;
	private int scanLineStep;
	private Collection<ResultPoint> possibleResultPoints;
	private Collection<ResultPoint> lastResultPoints;

	/**
	 * Zero means the line has not been placed yet; the first frame starts it at frame.top.
	 */
	private int scanLineY;
	
	    private static final int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Initialize these once for performance rather than calling them every
		// time in onDraw().
		paint = new Paint();
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		frameColor = resources.getColor(R.color.base);
		laserColor = resources.getColor(R.color.base);
		resultPointColor = resources.getColor(R.color.possible_result_points);
		scannerState = 0;
		possibleResultPoints = new HashSet<ResultPoint>(5);
		// The line step is 2 dp converted to pixels, so its speed is similar across screen
		// densities.
		scanLineStep = DensityUtils.dp2px(getContext(), 2);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Without a camera manager or framing rect nothing is drawn, and no animation is
		// scheduled.
		Rect frame = CameraManager.get() == null ? null : CameraManager.get().getFramingRect();
		if (frame == null) {
			return;
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// Draw the exterior (i.e. outside the framing rect) darkened
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		// Four bands: above, left of, right of and below the frame. The +1 treats frame.right and
		// frame.bottom as inside the frame.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		if (resultBitmap != null) {
			// Draw the opaque result bitmap over the scanning rectangle
			paint.setAlpha(OPAQUE);
			canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
		} else {
			// 画四角和中间移动扫描线
			float offsetY = 15f;
			// Each bracket is two bars, 50 px long and 10 px thick, set 15 px outside the frame.
			// With left 100 and top 200, the top-left vertical bar spans (85,185) to (95,235).
			int right_top_top = 50;
			int right_top_side = 10;
			// left top
			paint.setColor(frameColor);
			canvas.drawRect(frame.left - offsetY, frame.top - offsetY, frame.left - offsetY + right_top_side,
					frame.top - offsetY + right_top_top, paint);
			canvas.drawRect(frame.left - offsetY, frame.top - offsetY, frame.left - offsetY + right_top_top,
					frame.top - offsetY + right_top_side, paint);

			// right top
			canvas.drawRect(frame.right - right_top_side + offsetY, frame.top - offsetY, frame.right + 1 + offsetY,
					frame.top - offsetY + right_top_top, paint);
			canvas.drawRect(frame.right - right_top_top + offsetY, frame.top - offsetY, frame.right + offsetY,
					frame.top - offsetY + right_top_side, paint);

			// left bottom
			canvas.drawRect(frame.left - offsetY, frame.bottom - right_top_top + 1 + offsetY,
					frame.left - offsetY + right_top_side, frame.bottom + 1 + offsetY, paint);
			canvas.drawRect(frame.left - offsetY, frame.bottom - right_top_side + offsetY,
					frame.left - offsetY + right_top_top, frame.bottom + 1 + offsetY, paint);

			// right bottom
			canvas.drawRect(frame.right - right_top_side + offsetY, frame.bottom - right_top_top + 1 + offsetY,
					frame.right + 1 + offsetY, frame.bottom + 1 + offsetY, paint);
			canvas.drawRect(frame.right - right_top_top + offsetY, frame.bottom - right_top_side + offsetY,
					frame.right + offsetY, frame.bottom + 1 + offsetY, paint);

			// Draw the "laser scanner" line through the frame to show
			// decoding is active
			paint.setColor(laserColor);
			if (scanLineY == 0) {
				scanLineY = frame.top;
			}
			scanLineY += scanLineStep;
			// Wraps to the top. With top 200, bottom 500 and a 6 px step, the line goes 206, 212,
			// … and returns to 200 once it reaches 500.
			if (scanLineY >= frame.bottom) {
				// Reaching the bottom moves the line back to the top of the frame.
				scanLineY = frame.top;
			}
			// The line is 3 px tall and inset 2 px on the left and 1 px on the right.
			canvas.drawRect(frame.left + 2, scanLineY - 1, frame.right - 1, scanLineY + 2, paint);

			// Request another update at the animation interval, but only
			// repaint the laser line,
			// not the entire viewfinder mask.
			postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
		}
	}

	/**
	 * Leaves result mode and triggers a redraw, which restarts the laser animation.
	 */
	public void drawViewfinder() {
		resultBitmap = null;
		invalidate();
	}

	public void addPossibleResultPoint(ResultPoint point) {
		possibleResultPoints.add(point);
	}
}
