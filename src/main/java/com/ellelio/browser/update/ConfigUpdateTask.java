/*
 * Downloads data files named by a remote config and refreshes the copies kept in the app files
 * directory. run calls fetchConfig, which sends a random cache version "cv" with the request and
 * reads the whole response as one string. processConfig keeps the response only if it echoes that
 * same cv, then starts a download into a temporary file for each entry whose local file is missing
 * or has a different MD5. DownloadCallback checks the downloaded MD5, copies the temp file to the
 * local path, deletes the temp file and reports the file to the listener. cacheVersion is written
 * by fetchConfig and read by processConfig, so the two must run in that order.
 */
package com.ellelio.browser.update;

import android.text.TextUtils;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.download.AppDataCleaner;
import com.ellelio.browser.listener.FileDownloadListener;
import com.ellelio.browser.utils.FileUtils;
import com.ellelio.browser.utils.LogUtil;
import com.ellelio.browser.utils.SecurityUtil;
import com.ellelio.browser.stats.StatisticsReporter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 配置数据
 */
public class ConfigUpdateTask implements Runnable {
    private static final String TAG = "UpdateDataTask";
    private static final String CONFIG_URL = "http://api.config.example/initConfig/fileConfig?pform=android";
    private static final String KEY_URL = "url";
    private static final String KEY_FILE = "file";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_DATA = "data";
    /**
     * May be null; the callback checks before reporting saved files.
     */
    private FileDownloadListener listener;
    /**
     * Random value from 0 to 49999, set on each fetch; a response whose cv differs is ignored.
     */
    private String cacheVersion;

    public ConfigUpdateTask(FileDownloadListener listener) {
        super();
        this.listener = listener;
    }

    private void processConfig(String result) {
        LogUtil.logInfo("pwd", "result is : " + result);
        try {
            // 截取json
            result = result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1);
            JSONObject obj = new JSONObject(result);
            if (!obj.has("cv")||!obj.has(KEY_DATA)) {
                return;
            }
            if (!obj.get("cv").equals(cacheVersion)) {
                return;
            }
            JSONArray list = obj.getJSONArray(KEY_DATA);
            if (list != null && list.length() > 0) {
                for (int i = 0; i < list.length(); i++) {
                    // Each entry has its own try, so a malformed entry or a failed download start
                    // is logged and the loop moves on to the next entry.
                    try {
                    JSONObject fileInfo = list.getJSONObject(i);
                    if (fileInfo == null) {
                        continue;
                    }
                    String localFilePath = getLocalFilePath(fileInfo.getString(KEY_FILE));
                    // Null means the name resolves outside the files directory or could not be
                    // resolved, so the entry is skipped.
                    if (localFilePath == null) {
                        continue;
                    }
                    String md5 = SecurityUtil.getFileMd5(localFilePath);
                    if (!new File(localFilePath).exists() || !fileInfo.getString(KEY_MD5).equals(md5)) {
                        LogUtil.logInfo("pwd", "下载 " + fileInfo.getString(KEY_FILE));
                        String downloadUrl = fileInfo.getString(KEY_URL);
                        // The temp name uses the entry index, e.g. entry 2 downloads to
                        // <configDir>tmp2; a leftover file from an earlier run is removed first.
                        String tnpFilePath = ForEverApp.getInstance().getConfigDir() + "tmp"
                                + String.valueOf(i);
                        File tnpFile = new File(tnpFilePath);
                        if (tnpFile.exists()) {
                            FileUtils.deleteRecursively(tnpFile);
                        }
                        // The callback keeps this entry's JSON and temp path so the check and copy
                        // can happen when the download reports completion.
                        DownloadCallback callback = new DownloadCallback(fileInfo, tnpFilePath);
                        AppDataCleaner.getInstance().download(ForEverApp.getAppContext(),
                                downloadUrl, tnpFile,
                                callback);
                    } else {
                        LogUtil.logInfo("pwd", "无需下载 " + fileInfo.getString(KEY_FILE));
                    }
                    } catch (Exception e) {
                        LogUtil.logException(e);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    private String fetchConfig() {
        // Stays empty on any failure, and run then skips processing; a failure mid-read returns
        // only the lines read so far, joined with no separator.
        String result = "";
        String url = StatisticsReporter.appendCommonParams(CONFIG_URL);
        // A fresh cv for each fetch, added as a query parameter after the common parameters.
        cacheVersion = String.valueOf(new Random().nextInt(50000));
        url = StatisticsReporter.appendParam(url, "cv", cacheVersion);
        BufferedReader in = null;
        try {
            URL realUrl = new URL(url);
            URLConnection connection = realUrl.openConnection();
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setConnectTimeout(10000);
            connection.connect();
            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                result += line;
            }
        } catch (MalformedURLException e) {
            LogUtil.logException(e);
        } catch (IOException e) {
            LogUtil.logException(e);
        } catch (Exception e) {
            LogUtil.logException(e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                LogUtil.logException(e);
            }
        }
        return result;
    }

    /**
     * Builds <filesDir>/<fileName> and returns it only if its canonical form lies strictly inside
     * the canonical files directory; a name such as "../x", or one whose resolution throws, gives
     * null. The returned path is the uncanonicalized one.
     */
    private String getLocalFilePath(String fileName) {
        File baseDir = ForEverApp.getAppContext().getFilesDir();
        String path = baseDir.toString() + File.separator + fileName;
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            if (!targetPath.startsWith(basePath + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return path;
    }

    @Override
    public void run() {
        String config = fetchConfig();
        if (TextUtils.isEmpty(config)) {
            return;
        }
        processConfig(config);
    }

    /**
     * Completion handler for one entry's download; it only does work when success is true and the
     * temp file's MD5 matches the entry's md5.
     */
    private class DownloadCallback implements AppDataCleaner.DownloadListener2 {
        private String tempPath;
        private JSONObject fileInfo;

        public DownloadCallback(JSONObject fileInfo, String tempPath) {
            this.fileInfo = fileInfo;
            this.tempPath = tempPath;
        }

        @Override
        public void onComplete(boolean success) {
            if (success) {
                String md5 = SecurityUtil.getFileMd5(tempPath);
                try {
                    if (md5.equals(fileInfo.getString(KEY_MD5))) {
                        String fileName = fileInfo.getString(KEY_FILE);
                        // The destination is resolved and checked again; if it is rejected the
                        // temp file is deleted and nothing is saved.
                        String localFilePath = getLocalFilePath(fileName);
                        if (localFilePath == null) {
                            FileUtils.deleteRecursively(new File(tempPath));
                            return;
                        }
                        File file = new File(localFilePath);
                        try (FileInputStream fis = new FileInputStream(tempPath)) {
                            // Copies the verified content to the destination; the temp file is
                            // deleted only after the copy returns.
                            FileUtils.copyStreamToFile(fis, file);
                        }
                        FileUtils.deleteRecursively(new File(tempPath));
                        // The listener receives the file name exactly as given in the config,
                        // together with the destination File.
                        if (listener != null) {
                            LogUtil.logInfo("pwd", "fileName is : " + fileName);
                            listener.onFileSaved(fileName, file);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
            }
        }
    }
}
