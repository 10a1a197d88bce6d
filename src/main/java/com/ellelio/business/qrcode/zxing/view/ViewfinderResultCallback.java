/*
 * Passes each candidate point that zxing reports during decoding to the viewfinder, which adds it
 * to its set of possible result points.
 */
package com.ellelio.business.qrcode.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * 扫码时发现可能的结果点的回调,把结果点交给取景框
 * 
 */
public final class ViewfinderResultCallback implements ResultPointCallback {
	private final ViewfinderView viewfinder;
	public ViewfinderResultCallback(ViewfinderView viewfinder) {
		this.viewfinder = viewfinder;
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
		viewfinder.addPossibleResultPoint(point);
	}

}
