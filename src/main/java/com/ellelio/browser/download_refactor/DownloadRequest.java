package com.ellelio.browser.download_refactor;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.ellelio.browser.download_refactor.util.DownloadUtils;

import java.io.File;

/**
 * A download to add: the url, plus the file name (else the url's last path segment), referer and
 * mime type. The file goes to the download folder; it is written to a ".tmp" twin until done.
 */
public class DownloadRequest {
    private final String uri;
    private String fileName;
    private String referer;
    private String mimeType;

    public DownloadRequest(String uri) {
        this.uri = uri;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    ContentValues toContentValues() {
        String name = fileName;
        if (TextUtils.isEmpty(name)) {
            name = Uri.parse(uri).getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = "download";
        }
        String file = new File(DownloadUtils.getDownloadDir(""), new File(name).getName()).getAbsolutePath();
        ContentValues values = new ContentValues();
        values.put("uri", uri);
        values.put("file", file);
        values.put("download_file", file + ".tmp");
        values.put("mimetype", mimeType);
        values.put("referer", referer);
        values.put("control", 0);
        values.put("status", 189);
        values.put("is_visible_in_downloads_ui", true);
        values.put("allowed_network_types", -1);
        values.put("allow_roaming", true);
        values.put("allow_metered", true);
        return values;
    }

    /** The row values for DownloadDatabase.insertDownload (subclasses adjust toContentValues). */
    public ContentValues toValues() {
        return toContentValues();
    }
}
