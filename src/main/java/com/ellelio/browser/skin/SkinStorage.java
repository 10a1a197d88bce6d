package com.ellelio.browser.skin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.listener.ImageTarget;
import com.ellelio.browser.utils.FileUtils;
import com.ellelio.browser.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 皮肤文件目录与预览图缓存。预览图下载后存为 preview_&lt;id&gt;，再按目标宽度缩放
 */
public final class SkinStorage {
    /** Folder of the skin files, the preview cache and skin_config; ends with a separator. */
    public static final String skinDir = new File(ForEverApp.getInstance().getSkinPath(0)).getParent() + File.separator;

    private SkinStorage() {
    }

    private static File previewFile(SkinInfo skin) {
        return new File(skinDir + "preview_" + skin.getId());
    }

    /**
     * The cached preview scaled to the width, or null when it is not cached.
     */
    public static Bitmap getCachedPreview(SkinInfo skin, int width) {
        if (skin == null) {
            return null;
        }
        File file = previewFile(skin);
        if (!file.exists()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null || width <= 0 || bitmap.getWidth() == width) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Downloads and caches the preview, then hands it to the target at the target's width. Runs
     * on the calling thread; nothing is handed over when the download fails.
     */
    public static void downloadPreview(SkinInfo skin, ImageTarget target) {
        if (skin == null || TextUtils.isEmpty(skin.getPreviewUrl())) {
            return;
        }
        if (download(skin.getPreviewUrl(), previewFile(skin))) {
            Bitmap bitmap = getCachedPreview(skin, target.getImageWidth());
            if (bitmap != null) {
                target.setImage(bitmap);
            }
        }
    }

    /**
     * Writes the response body to the file; false on any failure.
     */
    static boolean download(String url, File file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            File tmp = new File(file.getAbsolutePath() + ".tmp");
            boolean written;
            try (InputStream in = connection.getInputStream()) {
                written = FileUtils.copyStreamToFile(in, tmp);
            }
            return written && tmp.renameTo(file);
        } catch (IOException e) {
            LogUtil.logException(e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
