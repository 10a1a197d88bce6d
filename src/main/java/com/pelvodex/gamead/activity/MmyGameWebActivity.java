/*
 * Shows a URL stored under the "url" preference key in a WebView and preloads one rewarded video
 * ad for the page to trigger. onCreate runs bindWebView, then initWebSettings, then
 * loadRewardVideo, and only afterwards reads the URL. It loads the URL, or shows a toast when the
 * value is empty. Page script reaches the activity through the clienthandle bridge, sending a JSON
 * message whose action field selects the behaviour. The static methods at the end let other
 * classes read or replace rewardVideoAd, reload the ad and call page functions.
 */
package com.pelvodex.gamead.activity;

import a.a.a.a.JsResultLogger;
import a.a.a.a.RewardVideoLoadListener;
import a.a.a.a.ShowRewardVideoTask;
import a.a.a.b.GameAdIds;
import a.a.a.b.GameAdLog;
import a.a.a.b.GameAdManager;
import a.a.a.b.GameAdPrefs;
import a.a.a.b.GameAdToast;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.pelvodex.gamead.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MmyGameWebActivity extends Activity {

    /**
     * Empty, the getString default, means no URL was stored.
     */
    public String url;
    /**
     * bindWebView searches this inflated root, so it must be assigned before that call.
     */
    public View rootView;
    /**
     * Set to null in onDestroy after the view is destroyed.
     */
    public WebView webView;
    public TTAdNative adNative;
    /**
     * In the code shown, this is assigned only through setRewardVideoAd.
     */
    public TTRewardVideoAd rewardVideoAd;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = View.inflate(this, R.layout.mmy_game_web_activity, null);
        setContentView(rootView);

        bindWebView();
        initWebSettings();
        // The ad load starts before the URL check, so it runs even when no page will load.
        loadRewardVideo();


        url = GameAdPrefs.of(this).getString("url", "");
        // Only an exactly empty string counts as missing.
        if (!url.equals("")) {
            GameAdLog.d("TAG-------", "GameCentre one data:" + url);
            webView.loadUrl(url);
        } else {
            GameAdLog.d("TAG-------", "GameCentre one data:null");
            GameAdToast.show(this, "url获取失败");
        }
    }

    /**
     * bind WebView
     */
    public final void bindWebView() {
        // initWebSettings dereferences this field, so this call must come first.
        webView = rootView.findViewById(R.id.mmy_game_webview);
    }

    /**
     * init WebView settings
     */
    public final void initWebSettings() {

        LinearLayout.LayoutParams layoutParmas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParmas);

        WebSettings webSettings = webView.getSettings();

        // 让webview硬件加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // 支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 加载图片
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        // 支持缩放
        webSettings.setSupportZoom(true);
        // 开启DOM存储
        webSettings.setDomStorageEnabled(true);
        // 设置是否允许应用程序使用其appcache数据库
        webSettings.setAppCacheEnabled(true);
        // 开启数据库存储
        webSettings.setDatabaseEnabled(true);
        // 允许访问文件
        webSettings.setAllowFileAccess(true);
        // 支持多窗口
        webSettings.setSupportMultipleWindows(true);

        // 允许自动播放媒体
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        // 允许长按
        webView.setLongClickable(true);
        //设置滚动条样式
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 开启绘图缓存
        webView.setDrawingCacheEnabled(true);
        //增加js接口
        webView.addJavascriptInterface(new MmyGameWebJsBridge(), "clienthandle");
    }

    /**
     * js bridge
     */
    public class MmyGameWebJsBridge {

        /**
         * action is required, since getString throws when it is absent. data falls back to ""
         * through optString, which fails the nested parse and skips the switch. For example,
         * {"action":"back","data":"{}"} finishes the activity, while {"action":"back"} only prints
         * a stack trace.
         */
        @JavascriptInterface
        public void main_func(String jsonData) {
            Log.i("JsCALL", "main_func: " + jsonData);
            try {
                JSONObject json = new JSONObject(jsonData);
                String action = json.getString("action");
                String data = json.optString("data");
                // data 必须是合法的JSON，否则抛出异常
                new JSONObject(data);

                // Only back, finish and Jad have an effect. Every other action passes validation
                // and is ignored.
                switch (action) {
                    case "back":
                        finish();
                        break;
                    case "finish":
                        finish();
                        break;
                    case "Jshare":
                        break;
                    case "jumpWebActivity":
                        break;
                    case "no_title":
                        break;
                    case "Jad":
                        // Bridge calls arrive on a WebView background thread, so the show task is
                        // posted to the UI thread.
                        runOnUiThread(new ShowRewardVideoTask(MmyGameWebActivity.this));
                        break;
                    case "jumpActivity":
                        break;
                    case "appInfo":
                        break;
                    case "copy":
                        break;
                    default:
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * load reward video Ad
     */
    public final void loadRewardVideo() {
        adNative = GameAdManager.get(getApplicationContext()).createAdNative(this);

        // Requests one vertical ad, 1080×1920, granting 3 units of the named reward, with an empty
        // user id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(GameAdIds.REWARD_CODE_ID)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("钻石")
                .setRewardAmount(3)
                .setUserID("")
                .setOrientation(TTAdConstant.VERTICAL)
                .build();

        // The result arrives asynchronously in a listener that is given this activity.
        adNative.loadRewardVideoAd(adSlot, new RewardVideoLoadListener(this));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            //退出页面时清除数据
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            webView.destroy();
            webView = null;
        }
    }

    public final void callJsFunction(String funcName){
        // evaluateJavascript needs API 19, so below that nothing runs. funcName is invoked with no
        // arguments: "onReward" becomes "javascript:onReward()". The result goes to
        // JsResultLogger.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("javascript:" + funcName + "()", new JsResultLogger(this));
        }

    }

    /**
     * Static wrappers like this one reach the instance members of the given activity.
     */
    public static void invokeLoadRewardVideo(MmyGameWebActivity activity) {
        activity.loadRewardVideo();
    }

    public static TTRewardVideoAd getRewardVideoAd(MmyGameWebActivity activity) {
        return activity.rewardVideoAd;
    }

    public static TTRewardVideoAd setRewardVideoAd(MmyGameWebActivity mmyGameWebActivity, TTRewardVideoAd ttRewardVideoAd) {
        return mmyGameWebActivity.rewardVideoAd = ttRewardVideoAd;
    }

    public static void invokeJsFunction(MmyGameWebActivity activity, String funcName){
        activity.callJsFunction(funcName);
    }
}
