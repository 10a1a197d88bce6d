/*
 * Turns a web page's upload request into an Android intent, starts it for a result and hands the
 * picked Uri back to the page. onShowFileChooser (Uri[] callback) and onOpenFileChooser (single
 * Uri callback) each store their callback and read the accept type and capture hint. From these
 * they either start a capture app directly or open a system chooser that offers capture apps
 * beside a content picker. The result arrives through onActivityResult or onCancel in
 * handleResult. That method can fall back to the photo file in cameraImagePath, shared state
 * written whenever an image capture intent is built.
 */
package com.ellelio.browser.upload;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.AdapterView;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.utils.FileUtils;

import java.io.File;
import java.util.List;

public class FileChooser extends FileChooserHandler {
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult; results with
	 * any other code are ignored.
	 */
	public final static int				FILE_CHOOSER_REQUEST_CODE	= 0xC;
	private Activity					activity;
	private ValueCallback<Uri[]>		filePathCallback;
	private ValueCallback<Uri>			legacyCallback;
	private WebChromeClient.FileChooserParams	params;

	/**
	 * Target file of the latest image capture intent; it is overwritten each time one is built,
	 * including inside chooser intents.
	 */
	private String						cameraImagePath;
	/**
	 * True after launchActivity had to fall back to the generic chooser; handleResult clears it.
	 */
	private boolean						launchedFallback;
	private ValueCallback<Uri>			callback;
	private String						defaultMimeType;
	private String						captureType;

	public FileChooser(Activity activity, ValueCallback<Uri> callback, String mimetype, String capture) {
		this.activity = activity;
		this.defaultMimeType = mimetype;
		this.captureType = capture;
	}

	public FileChooser(Activity activity, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
		this.activity = activity;
		this.params = params;
	}

	private Intent createVideoCaptureIntent() {
		return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
	}

	/**
	 * Creates DCIM/browser-photos if needed and names the photo by the current milliseconds, e.g.
	 * <millis>.jpg. EXTRA_OUTPUT asks the camera to write there, and handleResult uses this path
	 * when the result carries no data Uri.
	 */
	private Intent createImageCaptureIntent() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File browserPhotos = new File(imagePath.getAbsolutePath() + File.separator + "browser-photos");
		browserPhotos.mkdirs();
		cameraImagePath = browserPhotos.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
		File file = new File(cameraImagePath);
		Uri imageUri = FileUtils.getUriForFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		return intent;
	}

	/**
	 * The given intents appear as extra choices; callers must add EXTRA_INTENT with the main
	 * picker intent, as createFileChooserIntent and the entry points do.
	 */
	private Intent createChooserIntent(Intent... intents) {
		Intent chooser = new Intent(Intent.ACTION_CHOOSER);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
		chooser.putExtra(Intent.EXTRA_TITLE, activity.getResources().getString(R.string.choose_upload));
		return chooser;
	}

	private Intent createFileChooserIntent() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);

		// Accept all mime types; the capture intents are offered in the chooser as well
		i.setType("*/*");

		Intent chooser = createChooserIntent(createImageCaptureIntent(), createVideoCaptureIntent(),	createAudioCaptureIntent());
		chooser.putExtra(Intent.EXTRA_INTENT, i);
		return chooser;
	}

	private Intent createContentIntent(final String mimetype) {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType(mimetype);
		return i;
	}

	private Intent createAudioCaptureIntent() {
		return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
	}

	private void launchImageCapture(ResolveInfo info) {
		final Intent cameraIntent = createImageCaptureIntent();
		launchActivity(cameraIntent);
	}

	/**
	 * Lists every activity for the intent in an IntentListDialog, with the first camera app
	 * prepended; when nothing matches it returns without showing anything.
	 */
	private void showAppChooser(Intent intent) {
		PackageManager pm = ForEverApp.getAppContext().getPackageManager();
		final List<ResolveInfo> resInfos = pm.queryIntentActivities(intent, 0);

		if (resInfos == null || resInfos.isEmpty()) {
			return;
		}

		// Put the first camera app at the top of the list
		boolean containsImageCaptureIntent = false;
		List<ResolveInfo> imageResInfos = pm.queryIntentActivities(createImageCaptureIntent(), 0);
		if (imageResInfos != null && imageResInfos.size() > 0) {
			resInfos.add(0, imageResInfos.get(0));
			containsImageCaptureIntent = true;
		}

		IntentListDialog dialog = new IntentListDialog(activity);
		// Fill list with application names
		final String[] appNames = new String[resInfos.size()];
		for (int j = 0; j < resInfos.size(); j++) {
			appNames[j] = resInfos.get(j).loadLabel(pm).toString();
		}
		dialog.setItems(appNames);
		dialog.setCanceledOnTouchOutside(false);
		final boolean hasDefault = containsImageCaptureIntent;
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Index 0 is the prepended camera app only when one was found; it then gets a
				// fresh image capture intent instead of a bare component launch.
				if (position == 0 && hasDefault) {
					launchImageCapture(resInfos.get(position));
				}
				else {
					final ResolveInfo info = resInfos.get(position);
					launchResolvedActivity(info);
				}
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Only a dismissal with no item picked cancels the pending upload and releases the
				// upload helper.
				if (((IntentListDialog) dialog).isDismissedWithoutSelection()) {
					FileUtils.cancelUpload();
					FileUtils.releaseUploadHelper();
				}
			}
		});
		dialog.show();
	}

	private void launchActivity(Intent intent) {
		try {
			activity.startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE);
		}
		catch (ActivityNotFoundException ex) {
			try {
				launchedFallback = true;
				final Intent fileIntent = createFileChooserIntent();
				activity.startActivityForResult(fileIntent, FILE_CHOOSER_REQUEST_CODE);
			}
			catch (ActivityNotFoundException ex2) {
			}
		}
	}

	private void launchResolvedActivity(ResolveInfo info) {
		ActivityInfo a = info.activityInfo;
		String packageName = a.packageName;
		String className = a.name;
		// The intent names only the component, with no action or data.
		Intent i = new Intent();
		i.setComponent(new ComponentName(packageName, className));
		launchActivity(i);
	}

	@Override
	public void onCancel() {
		// A cancel is reported as a cancelled result with no data, so the pending callback
		// receives null.
		handleResult(Activity.RESULT_CANCELED, null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
			handleResult(resultCode, data);
		}
	}

	public void handleResult(int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_CANCELED && launchedFallback) {
			launchedFallback = false;
		}

		Uri uri = null;

		// A Uri is taken only from an OK result; cancelled or failed results leave it null.
		if (intent != null && resultCode == Activity.RESULT_OK) {
			uri = intent.getData();
		}

		// Camera apps that write to EXTRA_OUTPUT may return no data, so an OK result with an
		// existing photo file yields that file's Uri, and a media scanner broadcast registers the
		// file.
		if (uri == null && resultCode == Activity.RESULT_OK && cameraImagePath != null) {
			File file = new File(cameraImagePath);
			if (file.exists()) {
				uri = FileUtils.getUriForFile(file);
				activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
			}
		}

		// The single-Uri callback is served first and gets the raw Uri. The array callback gets
		// the Uri turned into a file path and back into a file Uri, or null when no path can be
		// derived.
		if (callback != null) {
			callback.onReceiveValue(uri);
		}
		else if (filePathCallback != null) {
			if (uri != null) {
				String path = FileUtils.getPathFromUri(activity, uri);
				if (TextUtils.isEmpty(path)) {
					filePathCallback.onReceiveValue(null);
					return;
				}
				Uri localUri = FileUtils.getUriForFile(new File(path));
				filePathCallback.onReceiveValue(new Uri[] { localUri });
			}
			else {
				filePathCallback.onReceiveValue(null);
			}
		}

		launchedFallback = false;
	}

	public void onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams params) {
		if (this.filePathCallback != null) {
			return;
		}
		this.filePathCallback = filePathCallback;
		String[] acceptTypes = params.getAcceptTypes();
		String accept = acceptTypes[0];
		String capture = "filesystem";

		if (params.isCaptureEnabled()) {
			// A "capture=..." accept entry selects the capture source
			for (String accept2 : acceptTypes) {
				String[] explode = accept2.split("=");
				if (explode.length == 2 && "capture".equals(explode[0])) {
					capture = explode[1];
				}
			}
		}

		// Reset so that video and audio requests cannot fall back to a photo path from an earlier
		// request; only the image and generic branches set a new one.
		cameraImagePath = null;

		if (accept.equals("image/*")) {
			if (capture.equals("camera")) {
				final Intent cameraIntent = createImageCaptureIntent();
				launchActivity(cameraIntent);
				return;
			}
			final Intent imageChooser = createChooserIntent(createImageCaptureIntent());
			imageChooser.putExtra(Intent.EXTRA_INTENT, createContentIntent("image/*"));
			launchActivity(imageChooser);
			return;
		}
		else if (accept.equals("video/*")) {
			if (capture.equals("camcorder")) {
				final Intent camcorderIntent = createVideoCaptureIntent();
				launchActivity(camcorderIntent);
				return;
			}
			final Intent videoChooser = createChooserIntent(createVideoCaptureIntent());
			videoChooser.putExtra(Intent.EXTRA_INTENT, createContentIntent("video/*"));
			launchActivity(videoChooser);
			return;
		}
		else if (accept.equals("audio/*")) {
			if (capture.equals("microphone")) {
				final Intent soundRecorder = createAudioCaptureIntent();
				launchActivity(soundRecorder);
				return;
			}
			final Intent audioChooser = createChooserIntent(createAudioCaptureIntent());
			audioChooser.putExtra(Intent.EXTRA_INTENT, createContentIntent("audio/*"));
			launchActivity(audioChooser);
			return;
		}
		final Intent intent = createFileChooserIntent();
		launchActivity(intent);
	}

	public void onOpenFileChooser(ValueCallback<Uri> accept, String _acceptType, String _capture) {
		if (this.callback != null) {
			return;
		}
		this.callback = accept;
		String[] splited = _acceptType.split(";");
		String accept2 = splited[0];
		String capture = _capture;
		if (capture == null || capture.length() <= 0) {
			capture = "filesystem";
		}

		if (capture.equals("filesystem")) {
			// A "capture=..." accept entry selects the capture source
			for (String accept_Type2 : splited) {
				final String[] explode = accept_Type2.split("=");
				if (explode.length == 2 && "capture".equals(explode[0])) {
					capture = explode[1];
				}
			}
		}

		cameraImagePath = null;

		if (accept2.equals("image/*")) {
			if (capture.equals("camera")) {
				final Intent cameraIntent = createImageCaptureIntent();
				launchActivity(cameraIntent);
				return;
			}
			final Intent imageChooser = createChooserIntent(createImageCaptureIntent());
			imageChooser.putExtra(Intent.EXTRA_INTENT, createContentIntent("image/*"));
			launchActivity(imageChooser);
			return;
		}
		else if (accept2.equals("video/*")) {
			if (capture.equals("camcorder")) {
				final Intent camcorderIntent = createVideoCaptureIntent();
				launchActivity(camcorderIntent);
				return;
			}
			final Intent videoChooser = createChooserIntent(createVideoCaptureIntent());
			videoChooser.putExtra(Intent.EXTRA_INTENT, createContentIntent("video/*"));
			launchActivity(videoChooser);
			return;
		}
		else if (accept2.equals("audio/*")) {
			if (capture.equals("microphone")) {
				final Intent soundRecorder = createAudioCaptureIntent();
				launchActivity(soundRecorder);
				return;
			}
			final Intent audioChooser = createChooserIntent(createAudioCaptureIntent());
			audioChooser.putExtra(Intent.EXTRA_INTENT, createContentIntent("audio/*"));
			launchActivity(audioChooser);
			return;
		}
		final Intent intent = createFileChooserIntent();
		launchActivity(intent);
	}
}
