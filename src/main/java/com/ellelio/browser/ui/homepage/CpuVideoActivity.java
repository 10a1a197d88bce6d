package com.ellelio.browser.ui.homepage;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.CPUWebAdRequestParam;
import com.baidu.mobads.sdk.api.CpuAdView;
import com.ellelio.browser.R;
import com.ellelio.browser.base.ForeverBaseActivity;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.utils.LogUtil;

import java.util.Map;
import java.util.UUID;

import a.a.b.identity.DeviceIdentity;

/**
 * The toolbar's video tabs: the Baidu content page of the channel set in contentType before the
 * screen is started (long video or short video).
 */
public class CpuVideoActivity extends ForeverBaseActivity {
    public static final String TAG = "CpuVideoActivity";
    public static int contentType;
    private CpuAdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_video);
        // The same stored 16-character user id as the news and novel pages.
        String userId = ConfigManager.getInstance().getBdOuterId();
        if (TextUtils.isEmpty(userId)) {
            userId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            ConfigManager.getInstance().setBdOuterId(userId);
        }
        CPUWebAdRequestParam param = new CPUWebAdRequestParam.Builder()
                .setLpDarkMode(ConfigManager.getInstance().getNightMode())
                .setCustomUserId(userId)
                .build();
        adView = new CpuAdView(this, DeviceIdentity.baiduAppKey, contentType, param, new CpuAdView.CpuAdViewInternalStatusListener() {
            @Override
            public void onAdImpression(String impressionAdNums) {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onContentImpression(String impressionContentNums) {
            }

            @Override
            public void onContentClick() {
            }

            @Override
            public void onLpContentStatus(Map<String, Object> data) {
            }

            @Override
            public void loadDataError(String message) {
                LogUtil.logInfo(TAG, "loadDataError: " + message);
            }

            @Override
            public void onExitLp() {
            }
        });
        ((FrameLayout) findViewById(R.id.video_container)).addView(adView);
        adView.requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adView.onPause();
    }

    @Override
    protected void onDestroy() {
        adView.onDestroy();
        super.onDestroy();
    }
}
