package com.ellelio.browser.listener;

import java.io.File;

/**
 * Told when a config file has been downloaded and saved.
 */
public interface FileDownloadListener {
    void onFileSaved(String name, File file);
}
