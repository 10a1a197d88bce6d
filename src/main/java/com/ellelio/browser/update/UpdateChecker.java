package com.ellelio.browser.update;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.listener.BooleanCallback;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.utils.BrowserDataCollector;
import com.ellelio.browser.utils.LogUtil;
import com.ellelio.browser.utils.NetworkUtils;
import com.ellelio.browser.utils.SysUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker implements Runnable {

    private static String TAG = "CheckVersionTask";

    /** used to send back the update message. */
    private Handler handler;

    private String localVersion;

    private static final String AUTO_UPGRADE_URL = "http://api.vendor.example/upgrade/auto?pform=android";

    private static final String SETTING_UPGRADE_URL = "http://api.vendor.example/upgrade/setting?pform=android";

    private static String KEY_FORCE_UPDATE = "force_update";

    private static String KEY_DATA = "data";

    private static String KEY_VERSION = "ver";

    private static String KEY_NEED_UPDATE = "need_update";

    private static String KEY_DESCRIPTION = "des";

    private static String KEY_URL = "url";

    private static String KEY_MD5 = "md5";

    private static String KEY_CHECK_VERSION = "cv";

    /** 是否是自动升级 */
    private boolean autoCheck;
    
    /** 对是否显示在主页进行判断 */
    private BooleanCallback homeCondition;

    public UpdateChecker(Handler updateHandler, boolean autoCheck, BooleanCallback homeCondition) {
        handler = updateHandler;
        this.autoCheck = autoCheck;
        this.homeCondition = homeCondition;
    }

    @Override
    public void run() {
        String result = "";
        try {
            localVersion = SysUtils.getVersionName();
        } catch (Exception e) {
            LogUtil.logException(e);
            handler.sendEmptyMessage(UpdateHandler.MSG_CHECK_FAILED);
            return;
        }

        String versionUpdateUrl = autoCheck ? AUTO_UPGRADE_URL : SETTING_UPGRADE_URL;
        versionUpdateUrl = StatisticsReporter.appendCommonParams(versionUpdateUrl);
        versionUpdateUrl = StatisticsReporter.appendStatisticsParams(versionUpdateUrl);

        String mCheckVersion = String.valueOf(new Random().nextInt(50000));
        String check_version_url = StatisticsReporter.appendParam(versionUpdateUrl, KEY_CHECK_VERSION, mCheckVersion);
        LogUtil.logInfo(TAG, "check_version_url:" + check_version_url);
        BufferedReader in = null;
        try {
            URL realUrl = new URL(check_version_url);
            // 打开和URL之间的连接
            URLConnection connection = realUrl.openConnection();
            // 设置通用的请求属性
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setConnectTimeout(10000);

            // 自动升级并且在功能开关打开的时候才会发送服务器需要的数据
            if (autoCheck && BrowserDataCollector.isFeatureEnabled()) {
                // 发送POST请求必须设置如下两行
                connection.setDoOutput(true);
                connection.setDoInput(true);
            }
            
            // 建立实际的连接
            connection.connect();

            // 自动升级并且在功能开关打开的时候才会发送服务器需要的数据
            if (autoCheck && BrowserDataCollector.isFeatureEnabled()) {
                // 获取URLConnection对象对应的输出流
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                String pdata = BrowserDataCollector.buildEncryptedPayload();
                String content = "kw=" + pdata;
                LogUtil.logDebug("", content);
                // 发送请求参数
                out.writeBytes(content);
                // flush输出流的缓冲
                out.flush();
                out.close();
            }

            // 定义BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                result += line;
            }
            LogUtil.logDebug("", "返回的 result === " + result);
        } catch (MalformedURLException e1) {
            LogUtil.logException(e1);
        } catch (Throwable e1) {
            // other failures are ignored; the result read so far is used
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                LogUtil.logException(ex);
            }
        }

        LogUtil.logInfo(TAG, result);
        if (TextUtils.isEmpty(result)) {
            handler.sendEmptyMessage(UpdateHandler.MSG_CHECK_FAILED);
        } else {
            LogUtil.logInfo(TAG, "not empty");
            UpdateInfo info = new UpdateInfo();
            try {
                int start = result.indexOf("{");
                int end = result.lastIndexOf("}");
                result = result.substring(start, end + 1);
                JSONObject jsonObject = new JSONObject(result);
                boolean needUpdate = jsonObject.getBoolean(KEY_NEED_UPDATE);
                if (needUpdate) {
                    LogUtil.logInfo(TAG, "needupdate=true");
                    if (!mCheckVersion.equals(jsonObject.getString(KEY_CHECK_VERSION))) {
                        handler.sendEmptyMessage(UpdateHandler.MSG_NO_UPDATE);
                        LogUtil.logInfo(TAG, "cv is error..");
                        return;
                    }

                    if (!jsonObject.has(KEY_DATA)) {
                        handler.sendEmptyMessage(UpdateHandler.MSG_NO_UPDATE);
                        LogUtil.logInfo(TAG, "data is null..");
                        return;
                    }
                    
                    int isforceUpdate = 0;
                    if (jsonObject.has(KEY_FORCE_UPDATE)) {
                        final String forceUpdateStr = jsonObject.getString(KEY_FORCE_UPDATE);
                        if (TextUtils.isEmpty(forceUpdateStr)|| !TextUtils.isDigitsOnly(forceUpdateStr)) {
                            handler.sendEmptyMessage(UpdateHandler.MSG_NO_UPDATE);
                            LogUtil.logInfo(TAG, "forceUpdateStr is null.or is not 1, 0.");
                            return;
                        }
                        isforceUpdate = Integer.parseInt(forceUpdateStr) == 1 ? 1 : 0;
                    }

                    JSONObject dataObject = jsonObject.getJSONObject(KEY_DATA);
                    if (!dataObject.has(KEY_VERSION) || !dataObject.has(KEY_MD5) || !dataObject.has(KEY_URL)) {
                        handler.sendEmptyMessage(UpdateHandler.MSG_NO_UPDATE);
                        LogUtil.logInfo(TAG, "some key is null..");
                        return;
                    }

                    String remoteVersion = dataObject.getString(KEY_VERSION);
                    if (remoteVersion == null || localVersion == null) {
                        handler.sendEmptyMessage(UpdateHandler.MSG_NO_UPDATE);
                        LogUtil.logInfo(TAG, "version is null..");
                        return;
                    }

                    if (remoteVersion != null && localVersion != null
                            && remoteVersion.compareTo(localVersion) <= 0) {
                        handler.sendEmptyMessage(UpdateHandler.MSG_NO_UPDATE);
                        LogUtil.logInfo(TAG, "local version higher..");
                        return;
                    }

                    final String url = dataObject.getString(KEY_URL);
                    if (TextUtils.isEmpty(url)) {
                        handler.sendEmptyMessage(UpdateHandler.MSG_NO_UPDATE);
                        LogUtil.logInfo(TAG, "url is null..");
                        return;
                    }
                    LogUtil.logInfo(TAG, "need check autocheck");

                    // 不是自动升级，不用执行下面的逻辑，直接进行升级提示
                    if (autoCheck && isforceUpdate != 1) {
                        int checkCount = ConfigManager.getInstance().getVersionUpdateCheck(remoteVersion);
                        // 检测次数大于等于2了，不进行升级提醒
                        if (checkCount >= 2) {
                            handler.sendEmptyMessage(UpdateHandler.MSG_NO_UPDATE);
                            return;
                        }
                        if (homeCondition == null) {
                            LogUtil.logInfo(TAG, "mIsHome = null");
                        }
                        if (homeCondition == null || !NetworkUtils.isWifiConnected(ForEverApp.getAppContext())) {
                            handler.sendEmptyMessage(UpdateHandler.MSG_NO_UPDATE);
                            return;
                        }
                    }

                    final String md5 = dataObject.getString(KEY_MD5);
                    final String description = dataObject.getString(KEY_DESCRIPTION);

                    info.version = remoteVersion;
                    info.description = description;
                    info.url = url;
                    info.md5 = md5;
                    info.isAutoCheck = this.autoCheck;
                    info.isHome = this.homeCondition;
                    LogUtil.logInfo(TAG, "need update");
                    Message msg = handler.obtainMessage();
                    if (isforceUpdate == 1) {// 1强制升级
                        msg.what = UpdateHandler.MSG_FORCE_UPDATE;
                    } else {
                        msg.what = UpdateHandler.MSG_UPDATE_AVAILABLE;
                    }
                    msg.obj = info;
                    handler.sendMessage(msg);
                } else {
                    // no update available
                    handler.sendEmptyMessage(UpdateHandler.MSG_NO_UPDATE);
                }
            } catch (JSONException e) {
                LogUtil.logException(e);
                // send failed message back to the handler
                handler.sendEmptyMessage(UpdateHandler.MSG_CHECK_FAILED);
            } catch (Exception e) {
                LogUtil.logException(e);
                // send failed message back to the handler
                handler.sendEmptyMessage(UpdateHandler.MSG_CHECK_FAILED);
            }
        }
    }
}
