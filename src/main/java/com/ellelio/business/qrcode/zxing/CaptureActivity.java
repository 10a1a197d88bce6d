package com.ellelio.business.qrcode.zxing;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.ellelio.browser.R;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.utils.LogUtil;
import com.ellelio.browser.utils.ToastHelper;
import com.ellelio.browser.utils.UrlUtils;
import com.ellelio.business.qrcode.zxing.camera.CameraManager;
import com.ellelio.business.qrcode.zxing.codec.QrCodeUtils;
import com.ellelio.business.qrcode.zxing.view.ViewfinderResultCallback;
import com.ellelio.business.qrcode.zxing.view.ViewfinderView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：相机预览逐帧解码，也可从相册选图解码。识别出的网址在浏览器中打开，其他文字用搜索引擎搜索
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener,
		Camera.PreviewCallback {
	private static final int REQUEST_PICK_IMAGE = 1;
	/** The browser screen and its extra for a URL to open (BrowserActivity.GOTO_EXTRA). */
	private static final String BROWSER_ACTIVITY = "com.ellelio.browser.activity.BrowserActivity";
	private static final String GOTO_EXTRA = "com.ellelio.browser.BrowserActivity.goto";

	private ViewfinderView viewfinderView;
	private boolean hasSurface;
	private boolean handled;
	private MultiFormatReader reader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		CameraManager.init(getApplication());
		viewfinderView = findViewById(R.id.viewfinder_view);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_album).setOnClickListener(this);

		Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultCallback(viewfinderView));
		reader = new MultiFormatReader();
		reader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		if (hasSurface) {
			startCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		CameraManager.get().closeDriver();
	}

	private void startCamera(SurfaceHolder holder) {
		try {
			CameraManager.get().openDriver(holder);
			CameraManager.get().startPreview();
			CameraManager.get().requestPreviewFrame(this);
			viewfinderView.drawViewfinder();
		} catch (Exception e) {
			LogUtil.logException(e);
			ToastHelper.getInstance().showResId(R.string.qrcode_camera_unavailable);
		}
	}

	/**
	 * Frames are decoded off the UI thread; a frame with no code asks for the next one.
	 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		final Camera.Size size = CameraManager.get().getPreviewSize();
		if (size == null || handled) {
			return;
		}
		ThreadManager.runInBackground(new Runnable() {
			@Override
			public void run() {
				Result result = null;
				try {
					PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
							0, 0, size.width, size.height, false);
					result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
				} catch (ReaderException e) {
					// no code in this frame
				} finally {
					reader.reset();
				}
				final Result found = result;
				ThreadManager.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (found != null) {
							handleResult(found);
						} else if (!isFinishing()) {
							CameraManager.get().requestPreviewFrame(CaptureActivity.this);
						}
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_album:
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
				pick.setType("image/*");
				startActivityForResult(pick, REQUEST_PICK_IMAGE);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			decodePicked(data.getData());
		}
	}

	/**
	 * The picked image is copied to a cache file, since QrCodeUtils decodes from a path.
	 */
	private void decodePicked(final Uri uri) {
		ThreadManager.runInBackground(new Runnable() {
			@Override
			public void run() {
				Result result = null;
				File file = new File(getCacheDir(), "qrcode_pick");
				try {
					InputStream in = getContentResolver().openInputStream(uri);
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) > 0) {
							out.write(buffer, 0, n);
						}
					} finally {
						in.close();
						out.close();
					}
					result = QrCodeUtils.decodeFromFile(file.getAbsolutePath());
				} catch (Exception e) {
					LogUtil.logException(e);
				} finally {
					file.delete();
				}
				final Result found = result;
				ThreadManager.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (found != null) {
							handleResult(found);
						} else {
							ToastHelper.getInstance().showResId(R.string.qrcode_not_found);
						}
					}
				});
			}
		});
	}

	/**
	 * Opens the decoded text in the browser.
	 */
	private void handleResult(Result result) {
		if (handled) {
			return;
		}
		handled = true;
		String text = QrCodeUtils.fixCharset(result.getText());
		Intent intent = new Intent();
		intent.setClassName(getPackageName(), BROWSER_ACTIVITY);
		if (UrlUtils.isUrl(text)) {
			intent.putExtra(GOTO_EXTRA, text);
		} else {
			// words are searched with the selected engine
			intent.setAction(Intent.ACTION_WEB_SEARCH);
			intent.putExtra(SearchManager.QUERY, text);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			startCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
