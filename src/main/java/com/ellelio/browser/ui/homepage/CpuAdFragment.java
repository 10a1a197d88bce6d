/*
 * Shows a Baidu mobads CpuAdView content feed inside a lazily loaded fragment. onCreate reads the
 * channel and night-mode state and builds the ad view. createContentView inflates the layout once,
 * attaches the view centered in its container and asks it for data. Visibility changes from
 * LazyLoadFragment are passed on as resume and pause. setDarkMode tears the ad view down and
 * builds a new one, since the flag reaches it only through the request parameters, and the root
 * view is cached and reused across view recreations while the ad view lives until the fragment
 * itself is destroyed.
 */
package com.ellelio.browser.ui.homepage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.baidu.mobads.sdk.api.CPUWebAdRequestParam;
import com.baidu.mobads.sdk.api.CpuAdView;
import com.baidu.mobads.sdk.api.CpuLpFontSize;
import com.ellelio.browser.R;
import com.ellelio.browser.manager.ConfigManager;
import a.a.b.identity.DeviceIdentity;

import java.util.Map;
import java.util.UUID;

public class CpuAdFragment extends LazyLoadFragment {

    private static final String TAG = CpuAdFragment.class.getSimpleName();
    /**
     * Created in onCreate or setDarkMode and null before that, which is why the request and
     * visibility paths check it.
     */
    private CpuAdView adView;

    private View rootView;

    /**
     * Default channel; when arguments exist it is replaced by the "channelId" entry, and a missing
     * key gives 0 rather than this value.
     */
    private int channelId = 1022;
    private CpuLpFontSize fontSize = CpuLpFontSize.REGULAR;
    private boolean darkMode = false;

    /**
     * Sent as the "locknews" extra of every ad request built in initAdView.
     */
    private String lockNews = "0";

    /**
     * Builds a new ad view from the current fontSize, darkMode, channelId and lockNews values and
     * stores it in adView without attaching it or requesting data; callers must do both.
     */
    private void initAdView() {
        // 首次使用时生成16位用户标识并保存
        String userId = ConfigManager.getInstance().getBdOuterId();
        if (TextUtils.isEmpty(userId)) {
            // A UUID string has 36 characters including four dashes, so 32 hex characters remain
            // and the first 16 are kept; the saved value is reused by later calls and by
            // CpuNovelActivity.
            userId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            ConfigManager.getInstance().setBdOuterId(userId);
        }
        CPUWebAdRequestParam adRequestParam = new CPUWebAdRequestParam.Builder()
                .setLpFontSize(fontSize) // 文章内页字体
                .setLpDarkMode(darkMode) // 文章页夜间模式
                .setSubChannelId(DeviceIdentity.gdtPlacementId) // 设置子频道ID
                .setCustomUserId(userId) // 用户标识
                .addExtra("locknews", lockNews)
                .build();
        // Every callback below is empty, so impressions, clicks, load errors and landing-page
        // exits have no effect in this fragment.
        adView = new CpuAdView(getActivity(),DeviceIdentity.baiduAppKey, channelId, adRequestParam, new CpuAdView.CpuAdViewInternalStatusListener() {
            @Override
            public void onAdImpression(String nid) {
                // 信息流内容曝光回调
            }

            @Override
            public void onAdClick() {
                // 信息流模板被点击回调
            }

            @Override
            public void onContentImpression(String nid) {
                // 文章内容曝光回调
            }

            @Override
            public void onContentClick() {
                // 文章被点击回调
            }

            @Override
            public void onLpContentStatus(Map<String, Object> reportMap) {
                // 文章详情页状态回调
            }

            @Override
            public void loadDataError(String message) {
                // 加载数据时错误信息
            }

            @Override
            public void onExitLp() {
                // 内容详情页被关闭回调
            }
        });


    }

    private void attachAdView() {
        // Needs rootView inflated and adView built; a view that already has a parent cannot be
        // added again, so setDarkMode removes the old one first.
        RelativeLayout adViewContainer = rootView.findViewById(R.id.cpu_h5_view);

        // 宽高自适应，居中添加
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        adViewContainer.addView(adView, rlp);
    }

    private void requestAdData() {
        // 根据设置的频道信息获取内容
        if (null != adView) {
            adView.requestData();
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // On later view creations the cached root comes back with the ad view still attached, so
        // no new attach or request is made.
        if (null != rootView)
            return rootView;
        rootView = inflater.inflate(R.layout.cpu_list_h5,container,false);
        // The background follows the global night-mode setting at inflation; setDarkMode changes
        // it later.
        if(ConfigManager.getInstance().getNightMode()){
            rootView.setBackgroundColor(getResources().getColor(R.color.night_black_25));
        }else{
            rootView.setBackgroundColor(getResources().getColor(R.color.white));
        }
        attachAdView();
        requestAdData();
        return rootView;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (null == adView)
            return;

        if (visible) {
           // Forwards the fragment's visibility so the ad view resumes or pauses along with it.
           adView.onResume();
        } else {
            adView.onPause();
        }
    }

    public void setDarkMode(boolean mode) {
        // Setting the same value returns early, so no rebuild happens.
        if (darkMode == mode) {
            return;
        }
        darkMode = mode;
        // Without a view, an existing ad view is rebuilt with the new flag but not attached yet.
        if (null == rootView) {
            if (null != adView) {
                adView.onDestroy();
                initAdView();
            }
            return;
        }
        RelativeLayout adViewContainer = rootView.findViewById(R.id.cpu_h5_view);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The old view leaves the container and is destroyed before a fresh one carrying the new
        // flag is built, attached and asked for data.
        adViewContainer.removeView(adView);
        adView.onDestroy();
        if(darkMode){
            rootView.setBackgroundColor(getResources().getColor(R.color.night_black_25));
        }else{
            rootView.setBackgroundColor(getResources().getColor(R.color.white));
        }
        initAdView();
        attachAdView();
        requestAdData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle data = getArguments();
        if (null != data) {
            channelId = data.getInt("channelId");
        }

        // Night mode can only turn the flag on; when it is off, darkMode keeps whatever it already
        // holds, for example true from an earlier setDarkMode call.
        if(ConfigManager.getInstance().getNightMode()){
            darkMode = true;
        }

        // Built before any view exists, so createContentView can attach it straight away.
        initAdView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad view is destroyed only with the fragment, not in onDestroyView, because the
        // cached rootView keeps holding it for reuse.
        if (null != adView) {
            adView.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // rootView会被复用，需先从父布局中移除，才能再次添加到其他父布局
        if(rootView!=null && (ViewGroup) rootView.getParent()!=null)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
    }
}
