package com.ellelio.browser.download_refactor;

import android.app.DownloadManager;

/**
 * Splits a raw status of the downloads table into a DownloadManager.STATUS_* value and a reason.
 * Raw values: 189/190 pending, 192 running, 193 paused by the user, 194 waiting to retry, 195
 * waiting for network, 196 waiting for wifi, 198/199 no room or no storage, 200 done, 4xx/5xx
 * failed with that HTTP code.
 */
public class DownloadStatusUtil {
    public static final int REASON_PAUSED_BY_USER = 11;
    public static final int REASON_WAITING_TO_RETRY = 12;
    public static final int REASON_WAITING_FOR_NETWORK = 13;
    public static final int REASON_QUEUED_FOR_WIFI = 14;

    public static int getSimpleStatus(int status) {
        switch (status) {
            case 189:
            case 190:
                return DownloadManager.STATUS_PENDING;
            case 192:
                return DownloadManager.STATUS_RUNNING;
            case 193:
            case 194:
            case 195:
            case 196:
                return DownloadManager.STATUS_PAUSED;
            case 200:
                return DownloadManager.STATUS_SUCCESSFUL;
            default:
                return DownloadManager.STATUS_FAILED;
        }
    }

    public static int getReason(int status) {
        switch (status) {
            case 193:
                return REASON_PAUSED_BY_USER;
            case 194:
                return REASON_WAITING_TO_RETRY;
            case 195:
                return REASON_WAITING_FOR_NETWORK;
            case 196:
                return REASON_QUEUED_FOR_WIFI;
            case 198:
                return DownloadManager.ERROR_INSUFFICIENT_SPACE;
            case 199:
                return DownloadManager.ERROR_DEVICE_NOT_FOUND;
            default:
                return getSimpleStatus(status) == DownloadManager.STATUS_FAILED ? status : 0;
        }
    }
}
