package com.ellelio.browser.listener;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * A page asks for a file to upload; the callback receives the chosen file.
 */
public interface FileChooserCallback {
    void onFileChosen(ValueCallback<Uri> callback);
}
