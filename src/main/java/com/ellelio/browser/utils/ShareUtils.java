package com.ellelio.browser.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands an image to another app's share screen.
 */
public class ShareUtils {

    public static void shareImageToWechat(Context context, Uri uri) {
        shareImage(context, uri, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
    }

    public static void shareImageToWechatMoments(Context context, Uri uri) {
        shareImage(context, uri, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
    }

    public static void shareImageToWeibo(Context context, Uri uri) {
        shareImage(context, uri, "com.sina.weibo", null);
    }

    public static void shareImageToQq(Context context, Uri uri) {
        shareImage(context, uri, "com.tencent.mobileqq", null);
    }

    /** Opens the app's share screen for the image; the named activity when given, else the package's. */
    private static void shareImage(Context context, Uri uri, String packageName, String activityName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (activityName != null) {
            intent.setClassName(packageName, activityName);
        } else {
            intent.setPackage(packageName);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.logException(e);
        }
    }

    // shell: sharing a page
    /** Opens the system share chooser with a page's title and address. */
    public static void shareUrl(Context context, String title, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, title == null || title.isEmpty() ? url : title + " " + url);
        Intent chooser = Intent.createChooser(intent, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            LogUtil.logException(e);
        }
    }
}
