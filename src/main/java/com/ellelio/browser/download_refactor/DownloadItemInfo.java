package com.ellelio.browser.download_refactor;

import java.util.Date;

/** One download as the list shows it; mStatus and mReason as DownloadStatusUtil gives them. */
public class DownloadItemInfo {
    public long mId;
    public String mUrl;
    public String mReferer;
    public String mMediaType;
    public Date mDate;
    public int mVirusStatus;
    public int mStatus;
    public int mReason;
    public String mFilePath;
    public long mCurrentBytes;
    public long mTotalBytes;
    public String mCookie;
    public String mUserAgent;
    public long mFinishDate;
}
