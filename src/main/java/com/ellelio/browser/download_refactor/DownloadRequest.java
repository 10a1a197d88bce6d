package com.ellelio.browser.download_refactor;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.ellelio.browser.download_refactor.util.DownloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A download to add: the url, plus the file name (else the url's last path segment), referer,
 * mime type and request headers. The file goes to the download folder; it is written to a ".tmp"
 * twin until done.
 */
public class DownloadRequest {
    private final String uri;
    private String fileName;
    private String referer;
    private String mimeType;
    private final List<String> headers = new ArrayList<>();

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

    public void addRequestHeader(String header, String value) {
        headers.add(header + ": " + value);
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
        for (int i = 0; i < headers.size(); i++) {
            values.put("http_header_" + i, headers.get(i));
        }
        return values;
    }

    /** The row values for DownloadDatabase.insertDownload (subclasses adjust toContentValues). */
    public ContentValues toValues() {
        return toContentValues();
    }
}
