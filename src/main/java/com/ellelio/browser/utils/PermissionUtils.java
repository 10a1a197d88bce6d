/*
 * Requests camera and storage runtime permissions for an Activity and routes the system's answers
 * back by request code. requestCameraPermission and requestStoragePermissions first show a
 * CookieBar explaining the request, then ask under codes 1025 and 1024. onRequestPermissionsResult
 * dismisses that bar before anything else. It then re-runs the storage request, records a denial
 * in ConfigManager, or starts CaptureActivity once the camera is granted. Static counters shared
 * by every caller limit how often storage is asked, and onResume resets some of them.
 */
package com.ellelio.browser.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.business.qrcode.zxing.CaptureActivity;
import com.xuexiang.xui.widget.popupwindow.bar.CookieBar;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    /**
     * requestPermissionsFor sends every request under this code, whatever permissions it is given,
     * and onRequestPermissionsResult passes the first result under this code to
     * handleCameraPermissionResult.
     */
    public static final int REQUEST_CODE_CAMERA_PERMISSION = 1025;
    /**
     * requestStoragePermissionIfNeeded and requestStoragePermissions both use this code, so the
     * results of both arrive in the same branch of onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_STORAGE_PERMISSIONS = 1024;
    public static final int REQUEST_CODE_101 = 101;
    public static final int REQUEST_CODE_102 = 102;

    /**
     * storagePromptCount stops the storage list from being built more than once between two
     * onResume calls.
     */
    public static int pendingRequestCount = 0, storagePromptCount = 0;
    /**
     * Trace of the limit: the first call with something to ask raises this to 1 and asks, the
     * second raises it to 2 and asks, and the third raises it to 3 and returns before showing the
     * bar.
     */
    public static int storageAskCount = 0;
    public static int cameraAskCount = 0;
    /**
     * Holds the bar from the latest request so that release can dismiss it when the result comes
     * in.
     */
    private static CookieBar permissionPopup = null;
    private static boolean permissionPending = false;

    /**
     * Returns true when a request was sent and false when the camera is already granted; in the
     * second case no bar is shown, and the caller goes on by itself.
     */
    public static boolean requestCameraPermission(Activity activity) {
        if (!hasPermission(activity, Manifest.permission.CAMERA)) {
            String description = activity.getString(R.string.permission_cookie_bar_camera_description);
            permissionPopup=CookieBar.builder(activity).setTitle(R.string.permission_cookie_bar_tile).setMessage(description).setDuration(-1).setBackgroundColor(R.color.colorPrimary).show();
            // Asking through requestPermissionsFor uses REQUEST_CODE_CAMERA_PERMISSION, so the
            // answer reaches handleCameraPermissionResult.
            requestPermissionsFor(activity, new String[]{Manifest.permission.CAMERA});
            return true;
        }
        return false;
    }


    /**
     * Asks straight away, with no bar and without the counters or the stored denial flag; returns
     * true only when a request was sent.
     */
    public static boolean requestStoragePermissionIfNeeded(Activity activity) {
        // Nothing to do if we already have permission.
        if (hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return false;
        }
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // From Android 13 (TIRAMISU) on, the separate media read permissions are requested in
        // place of READ_EXTERNAL_STORAGE; WRITE_EXTERNAL_STORAGE is listed on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
        } else {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        String[] ps=new String[permissions.size()];
        permissions.toArray(ps);
        ActivityCompat.requestPermissions(activity, ps, REQUEST_CODE_STORAGE_PERMISSIONS);
        return true;
    }

    /**
     * Handles the result of a permission check from the system.
     *
     * @param requestCode  The request code passed from {@code Activity#onRequestPermissionResult}.
     * @param permissions  The list of requested permissions passed from {@code Activity#onRequestPermissionResult}.
     * @param grantResults The permission results passed from {@code Activity#onRequestPermissionResult}.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        // Runtime permissions begin at API 23, so older devices return here, and the bar is not
        // dismissed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        release();
        switch (requestCode) {
            case REQUEST_CODE_STORAGE_PERMISSIONS:
                // An empty grantResults counts as all granted, so it also leads back to
                // requestStoragePermissions.
                if (allGranted(grantResults)) {
                    // Asking again does not loop: storagePromptCount is already 1 after the first
                    // prompt, so the list stays empty until the next onResume.
                    requestStoragePermissions(activity);
                } else {
                    // Only the first requested permission decides which denial flag is recorded.
                    // For example, a denied request that starts with WRITE_EXTERNAL_STORAGE sets
                    // the storage flag, and the following requestStoragePermissions then adds no
                    // storage permissions.
                    if (permissions.length > 0) {
                        if (permissions[0].equalsIgnoreCase(Manifest.permission.READ_PHONE_STATE)) {
                            ConfigManager.getInstance().setPermissionPhoneDeny(true);
                            requestStoragePermissions(activity);
                        } else if (permissions[0].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            ConfigManager.getInstance().setPermissionStorageDeny(true);
                            requestStoragePermissions(activity);
                        } else if (permissions[0].equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            ConfigManager.getInstance().setLocationDenied(true);
                            requestStoragePermissions(activity);
                        } else if (permissions[0].equalsIgnoreCase(Manifest.permission.CAMERA)) {
                            handleCameraPermissionResult(activity, grantResults[0]);
                            return;
                        }
                    }
                }
                // Runs after every storage result, granted or not, except where the camera branch
                // returns early.
                ForEverApp.getInstance().initAsync();
                break;
            case REQUEST_CODE_102:
                if (allGranted(grantResults)) {

                } else {
                    if (permissions.length > 0) {

                    }
                }
                break;
            case REQUEST_CODE_CAMERA_PERMISSION:
                // Only the first result is read, so an empty array, which the system gives for an
                // interrupted request, is skipped.
                if (grantResults.length > 0) {
                    handleCameraPermissionResult(activity, grantResults[0]);
                }
                break;
        }
    }

    /**
     * A denial only shows a toast. A grant starts CaptureActivity, and the
     * overridePendingTransition call right after startActivity sets the slide animation for that
     * opening.
     */
    private static void handleCameraPermissionResult(Activity activity, int result) {
        if (result != PackageManager.PERMISSION_GRANTED) {
            ToastHelper.getInstance().showResId(R.string.permission_denied_camera);
        } else {
            activity.startActivity(new Intent(activity, CaptureActivity.class));
            activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * Dismisses the permission popup. Clears the field after dismissing, so a repeated call does
     * nothing.
     */
    public static void release() {
        if (permissionPopup != null) {
            permissionPopup.dismiss();
            permissionPopup = null;
        }
    }

    /**
     * Helper to evaluate a set of permission result integers.
     *
     * @param grantResults The permission results passed from {@code Activity#onRequestPermissionResult}.
     * @return Whether all results are signaling PERMISSION_GRANTED.
     */
    private static boolean allGranted(int[] grantResults) {
        // Only PERMISSION_DENIED fails the check, so an empty array returns true.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermission(Activity context, String permission) {
        // Before API 23 permissions are granted at install time, so the check counts them as held.
        return (Build.VERSION.SDK_INT < 23) ||
                (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Requests the given {@param permissions} for the given {@param activity} with the camera request code.
     * Does nothing when {@param permissions} is null.
     *
     * @param activity    Context needed to request permissions.
     * @param permissions Which permissions you need.
     */
    public static void requestPermissionsFor(Activity activity, String[] permissions) {
        if (permissions != null) {
            ActivityCompat
                    .requestPermissions(activity,
                            permissions,
                            REQUEST_CODE_CAMERA_PERMISSION);
        }
    }

    public static void onPermissionRequestCancelled(Activity activity) {
    }

    /**
     * Shows a floating message and requests the missing storage permissions from the given {@param activity}.
     *
     * @param activity Context to request the permissions from.
     */
    public static void requestStoragePermissions(Activity activity) {
        // Activity.checkSelfPermission and Activity.requestPermissions exist only from API 23,
        // which this guard ensures.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<String>();
            String msg = "";
            // Storage is asked for only when three things hold: no prompt has been made since the
            // last onResume, no storage denial is recorded, and write access is still missing.
            if (PermissionUtils.storagePromptCount < 1 &&
                    !ConfigManager.getInstance().isPermissionStorageDeny()
                    && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                    permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
                    permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
                } else {
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                msg += activity.getString(R.string.permission_cookie_bar_storage_description);

                // Raising the count makes later calls skip this block until onResume resets it.
                PermissionUtils.storagePromptCount++;
            }

            // When nothing was added, storageAskCount stays unchanged and no bar is shown.
            if (permissions.size() != 0) {
                PermissionUtils.storageAskCount++;
                if (PermissionUtils.storageAskCount >= 3) {
                    return;
                }
                String[] ps = new String[permissions.size()];
                permissions.toArray(ps);
                // The bar is shown before the system dialog so its explanation is on screen while
                // the user decides.
                permissionPopup=CookieBar.builder(activity).setTitle(R.string.permission_cookie_bar_tile).setMessage(msg).setDuration(-1).setBackgroundColor(R.color.colorPrimary).show();
                activity.requestPermissions(ps, REQUEST_CODE_STORAGE_PERMISSIONS);

            }
        }
    }

    /**
     * Each return to the screen resets the prompt counters. storageAskCount is not reset here, so
     * its limit of two asks persists.
     */
    public static void onResume(Activity activity) {
        pendingRequestCount = 0;
        storagePromptCount = 0;
        cameraAskCount = 0;
    }
}
