package com.ellelio.browser.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.ellelio.browser.ForEverApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File reading and writing helpers; the *Safe forms log failures instead of throwing.
 */
public class FileUtils {

    public static byte[] readBytesSafe(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            LogUtil.logException(e);
            return null;
        }
    }

    public static boolean writeBytesSafe(File file, byte[] data) {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            LogUtil.logException(e);
            return false;
        }
    }

    /** The file's text in the given charset, or null when it can't be read. */
    public static String readFileText(File file, String charset) {
        byte[] data = readBytesSafe(file);
        try {
            return data == null ? null : new String(data, charset);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeString(File file, String text, String charset) {
        try {
            return writeBytesSafe(file, text.getBytes(charset));
        } catch (IOException e) {
            LogUtil.logException(e);
            return false;
        }
    }

    /** Copies an asset to a file; false when the asset is missing. */
    public static boolean copyAssetToFile(Context context, String assetName, File file) {
        try (InputStream in = context.getAssets().open(assetName)) {
            return copyStreamToFile(in, file);
        } catch (IOException e) {
            LogUtil.logException(e);
            return false;
        }
    }

    public static boolean copyStreamToFile(InputStream in, File file) {
        try {
            return writeBytesSafe(file, readAll(in));
        } catch (IOException e) {
            LogUtil.logException(e);
            return false;
        }
    }

    public static Bitmap decodeBitmapFile(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /** Writes the bitmap as dir/name (PNG); false on failure. */
    public static boolean saveBitmapAsPng(Bitmap bitmap, String dir, String name) {
        if (bitmap == null || dir == null || name == null) {
            return false;
        }
        File d = new File(dir);
        d.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(d, name))) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtil.logException(e);
            return false;
        }
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public static byte[] stringToUtf8Bytes(String s) {
        return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
    }

    /** A content Uri for a file shared with other apps (the FileProvider's paths must cover it). */
    public static Uri getUriForFile(File file) {
        return FileProvider.getUriForFile(ForEverApp.getAppContext(), "com.ellelio.browser.fileprovider", file);
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- views: the page's file upload in progress (upload.FileChooser) ----

    private static com.ellelio.browser.upload.FileChooser uploadHelper;

    /** Set by whoever opens the chooser, so the activity result can reach it. */
    public static void setUploadHelper(com.ellelio.browser.upload.FileChooser helper) {
        uploadHelper = helper;
    }

    public static com.ellelio.browser.upload.FileChooser getUploadHelper() {
        return uploadHelper;
    }

    public static void releaseUploadHelper() {
        uploadHelper = null;
    }

    /** Answers the page's pending upload with nothing. */
    public static void cancelUpload() {
        if (uploadHelper != null) {
            uploadHelper.onCancel();
        }
    }

    /** The file path behind a file: or content: Uri, or null when there is none. */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    // data
    /** The key a page is cached under in the address-bar match cache: its trimmed url, or null. */
    public static String toUrlKey(String url) {
        return url == null ? null : url.trim();
    }

    /** The url with spaces and non-ASCII characters percent-encoded; its structure is kept. */
    public static String escapeUrl(String url) {
        return url == null ? null : Uri.encode(url, ":/?#[]@!$&'()*+,;=%-._~");
    }
}
