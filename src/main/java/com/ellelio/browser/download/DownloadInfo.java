package com.ellelio.browser.download;

import java.io.Serializable;

/** What UpdateService downloads: the url, the file name to save under, and its expected md5. */
public class DownloadInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String url;
    public String fileName;
    public String md5;
}
