package com.ellelio.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import com.ellelio.browser.ForEverApp;

/**
 * System helpers: window flags, shortcuts, device and app facts.
 */
public class SysUtils {

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Pins a launcher shortcut that opens the URL in the browser. */
    public static void createShortcut(Context context, String url, String title, Bitmap icon) {
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        open.setPackage(context.getPackageName());
        if (Build.VERSION.SDK_INT >= 26) {
            ShortcutManager sm = context.getSystemService(ShortcutManager.class);
            if (sm == null || !sm.isRequestPinShortcutSupported()) {
                return;
            }
            ShortcutInfo.Builder b = new ShortcutInfo.Builder(context, url)
                    .setShortLabel(title == null || title.isEmpty() ? url : title)
                    .setIntent(open);
            if (icon != null) {
                b.setIcon(Icon.createWithBitmap(icon));
            }
            sm.requestPinShortcut(b.build(), null);
        } else {
            Intent add = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            add.putExtra(Intent.EXTRA_SHORTCUT_INTENT, open);
            add.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
            if (icon != null) {
                add.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
            }
            context.sendBroadcast(add);
        }
    }

    /** Ends the app's process. */
    public static void forceExit() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** A stable id of this install (the IMEI can't be read by apps any more). */
    public static String getImei(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The system brightness as a window brightness (0..1). */
    public static float getScreenBrightness(Context context) {
        int value = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
        return value / 255f;
    }

    public static String getVersionName() {
        try {
            Context app = ForEverApp.getInstance();
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            return info.versionName == null ? "1.0.0" : info.versionName;
        } catch (Exception e) {
            return "1.0.0";
        }
    }
}
