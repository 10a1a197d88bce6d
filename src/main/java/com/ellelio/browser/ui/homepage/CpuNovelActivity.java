/*
 * Opens a Baidu novel reading view in its own screen. onCreate sets the layout and makes sure the
 * shared outer user id exists. It initializes the novel SDK only when the SDK reports it is not
 * yet initialized. It then builds the CPUNovelAd with that id and puts its view into the
 * container, and onDestroy releases it. The listener only logs clicks, impressions and reading
 * time.
 */
package com.ellelio.browser.ui.homepage;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.CPUNovelAd;
import com.baidu.mobads.sdk.api.CPUWebAdRequestParam;
import com.baidu.mobads.sdk.api.NovelSDKConfig;
import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.base.ForeverBaseActivity;
import com.ellelio.browser.manager.ConfigManager;
import a.a.b.identity.DeviceIdentity;

import java.util.UUID;

public class CpuNovelActivity extends ForeverBaseActivity {
    public static final String TAG = "CpuNovelActivity";
    private CPUNovelAd novelAd;
    private FrameLayout novelContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_novel);
        novelContainer = findViewById(R.id.novel_container);
        // 首次使用时生成16位用户标识并保存
        String userId = ConfigManager.getInstance().getBdOuterId();
        // Same 16-character rule and the same ConfigManager entry as CpuAdFragment, so both
        // screens send one user id.
        if (TextUtils.isEmpty(userId)) {
            userId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            ConfigManager.getInstance().setBdOuterId(userId);
        }
        if (!NovelSDKConfig.isInitNovelSDK()){
            // Initialized with the application instance rather than this activity, together with
            // the app key and a display name.
            NovelSDKConfig.attachBaseContext(ForEverApp.getInstance(),
                    DeviceIdentity.baiduAppKey,"久久浏览器");
        }
        CPUWebAdRequestParam adRequestParam = new CPUWebAdRequestParam.Builder()
                .setCustomUserId(userId)
                .build();
        novelAd = new CPUNovelAd(this, DeviceIdentity.baiduAppKey, adRequestParam, new CPUNovelAd.CpuNovelListener() {
            @Override
            public void onAdClick() {
                Log.e(TAG, "onAdClick: ");
            }

            @Override
            public void onAdImpression() {
                Log.e(TAG, "onAdImpression: ");
            }

            @Override
            public void onReadTime(long l) {
                Log.e(TAG, "onReadTime:  = "+l );
            }
        });
        View ads = novelAd.getNovelView();
        // If the SDK returns no view, the container stays empty.
        if (null != ads) {
            novelContainer.addView(ads);
        }
    }

    @Override
    protected void onDestroy() {
        if (novelAd != null){
            // Released before the superclass teardown; the null check covers an onCreate that
            // ended before novelAd was assigned.
            novelAd.destory();
        }
        super.onDestroy();
    }
}
