/*
 * Clears every cookie held by WebView's CookieManager, creating the CookieSyncManager singleton
 * first as older Android releases expect.
 */
package com.ellelio.browser.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * Cookie管理，
 * 主要是清除cookie的操作
 */
public class CookieHelper {

    /*删除所有cookie*/
    public static void clearAllCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
    }
}
