package com.ellelio.browser.upload;

import android.content.Intent;

public class FileChooserHandler {
	public void onShow() {
		// Override this method to do work when the file chooser is first
		// presented to the user.
	}

	public void onCancel() {
		// Override this method to do work when the file chooser is canceled.
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Override this method to do work on activity result of startActivity.
	}
}
