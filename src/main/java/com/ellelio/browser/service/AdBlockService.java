/*
 * Android service that hosts the ad blocking engine and exposes it through the IAdBlockService
 * binder. Loading the class runs NativeManager.init, onCreate initializes AdBlockEngine, and
 * onBind hands clients the stub. The stub's query methods forward to AdBlockEngine and turn engine
 * errors into false or an empty string. updateRuleFile reloads one of two rule sets based on the
 * file name.
 */
package com.ellelio.browser.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.adblock.AdBlockEngine;
import com.ellelio.browser.jni.NativeManager;
import com.ellelio.browser.utils.LogUtil;

public class AdBlockService extends Service {
    static {
        // This runs once, when the class is first loaded, which is before onCreate.
        NativeManager.init();
    }
    /**
     * AdBlockServiceManager sets this action on the intent it binds with.
     */
    public static final String ACTION_BIND = "com.ellelio.browser.service.adblockservice.action.bind";
    private static final String TAG = "AdBlockService";
    private static final String ADBLOCK_ICON_FILE = "adblock.png";

    private Context appContext;
    private IAdBlockService.IAdBlockServiceStub binder = new IAdBlockService.IAdBlockServiceStub() {

        @Override
        public void killProcess() {
            /** 结束当前进程 */
            try {
                // This ends the process the service runs in. System.exit is reached only if
                // killProcess returns.
                Process.killProcess(Process.myPid());
                System.exit(1);
            } catch (Exception e) {
            }
        }

        @SuppressWarnings("finally")
        @Override
        public boolean isBlocked(String url, String type) {
            boolean ret = false;
            // A null url or type returns false without consulting the engine.
            if (url != null && type != null) {
                try {
                    ret = AdBlockEngine.getInstance().isBlocked(url, type);
                } catch (Throwable e) {
                    ret = false;
                    //在service里防止程序崩溃
                    LogUtil.logDebug(TAG, e.toString());
                } finally {
                    // Returning from finally discards any pending throwable, which is why the
                    // finally warning is suppressed.
                    return ret;
                }
            }
            return ret;
        }

        @Override
        public boolean isUrlBlocked(String url) {
            boolean ret = false;
            try {
                // There is no null check here, so a null url goes to the engine, and any error it
                // raises yields false.
                ret = AdBlockEngine.getInstance().isUrlBlocked(url);
            } catch (Throwable e) {
                ret = false;
            } finally {
                return ret;
            }
        }

        @Override
        public String getCssRule(String url) {
            String ret = "";
            if (url == null) {
                // A null url gives an empty string, matching the value used on engine errors.
                return ret;
            }
            try {
                ret = AdBlockEngine.getInstance().getCssRule(url);
            } catch (Throwable e) {
                ret = "";
            } finally {
                return ret;
            }
        }

        @Override
        public void updateRuleFile(String fileName)
                throws RemoteException {
            if (!TextUtils.isEmpty(fileName)) {
                // Names are matched ignoring case. urlRule.dat reloads with 1, cssRule.dat with 2,
                // and any other name is ignored.
                if (fileName.equalsIgnoreCase("urlRule.dat")) {
                    AdBlockEngine.getInstance().reloadRules(1);
                } else if (fileName.equalsIgnoreCase("cssRule.dat")) {
                    AdBlockEngine.getInstance().reloadRules(2);
                }
            }
        }
    };

    private void initAdBlockEngine() {
        AdBlockEngine.getInstance().init();
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.logInfo(TAG, "onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = ForEverApp.getAppContext();
        /** 初始化广告过滤引擎 */
        initAdBlockEngine();
    }

    @Override
    public void onDestroy() {
        LogUtil.logInfo(TAG, "onDestroy");
        super.onDestroy();
    }
}
