package com.ellelio.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.ellelio.browser.ForEverApp;

import java.io.File;

/**
 * Opens an installed app, or hands a downloaded APK to the system installer.
 */
public class ApkInstaller {

    /** Starts the app's launcher screen; false when the app is not installed. */
    public static boolean startApp(Activity activity, String packageName, int requestCode) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    /** Opens the installer for the APK at path, shared through the FileProvider of authority. */
    public static void install(String path, String authority) {
        Context context = ForEverApp.getInstance();
        Uri uri = FileProvider.getUriForFile(context, authority, new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
