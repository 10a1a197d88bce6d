/*
 * Holds static ad placement IDs, slot numbers and keys, decides whether ads may show, and provides
 * a device identifier. getDeviceId returns the OAID once fetchOaid's listener has stored one.
 * Until then it starts another fetch and falls back to an MD5 of the IMEI, or to the text "none".
 * fetchOaid stops requesting once oaid is set or after five attempts. The two placement getters
 * pick an alternate ID when AppConfig.retryCount is 1.
 */
package a.a.b.identity;

import android.text.TextUtils;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.appstate.AppConfig;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.report.BrowserConstants;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.utils.SecurityUtil;
import com.ellelio.browser.utils.SysUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

/**
 * 广告相关参数，以及设备标识（OAID）的获取。
 */
public class DeviceIdentity {

    public static String channelId = "YOUR_CHANNEL_ID";

    public static final String adPlacementId = "YOUR_AD_APP_ID";

    private static final String bannerPlacementId = "YOUR_BANNER_PLACEMENT_ID";

    private static final String feedPlacementId = "YOUR_FEED_PLACEMENT_ID";

    private static final String rewardPlacementId = "YOUR_REWARD_PLACEMENT_ID";

    private static final String nativePlacementId = "YOUR_NATIVE_PLACEMENT_ID";

    public static final String videoPlacementId = "YOUR_VIDEO_PLACEMENT_ID";

    public static final String adUnitId = "YOUR_AD_UNIT_ID";
    public static final long bannerSlotId = 0L;
    public static final long splashSlotId = 0L;
    public static final long feedSlotId = 0L;
    public static final long popupSlotId = 0L;
    public static final long videoSlotId = 0L;
    public static final long nativeSlotId = 0L;
    public static final String searchAdKey = "YOUR_SEARCH_AD_KEY";
    public static final String sdkKey = "YOUR_SDK_KEY";
    public static final String appKey = "YOUR_APP_KEY";

    /**
     * Starts as the four-letter text "null", not a null reference, so an isEmpty check on it is
     * false.
     */
    public static String lastResponse = "null";

    private static String logTag = "AdController";

    /** 打开次数达到此值时展示广告 */
    public static final int dailyShowLimit = 6;

    /** 设备 OAID */
    public static String oaid = "";

    /** OAID 剩余获取次数（初始值 5，每次请求后递减） */
    private static int oaidRetryCount = 5;

    public static String sdkAppId = "YOUR_SDK_APP_ID";

    public static String channelIdAlt = "YOUR_ALT_CHANNEL_ID";

    public static String sdkAppIdAlt = "YOUR_ALT_SDK_APP_ID";

    public static String subChannelId = "YOUR_SUB_CHANNEL_ID";

    public static String backupChannelId = "YOUR_BACKUP_CHANNEL_ID";

    /** 是否应该展示广告 */
    public static boolean shouldShowAd() {
        // 以下任一条件满足即展示广告：
        // 1. 已打开次数 >= 6 次
        // 2. 距离记录的时间已超过 24 小时
        return ConfigManager.getInstance().getOpenTimes() >= dailyShowLimit
                || System.currentTimeMillis() - ConfigManager.getInstance().getFirstOpenTimestamp() >= 24 * 60 * 60 * 1000L;
    }

    /** 异步获取 OAID */
    public static void fetchOaid() {
        // Requests only while no OAID is stored and attempts remain. Each pass decrements the
        // counter whether or not an ID arrives, so at most five requests are made.
        if (TextUtils.isEmpty(oaid) && oaidRetryCount > 0) {
            UMConfigure.getOaid(ForEverApp.getAppContext(), new OnGetOaidListener() {
                @Override
                public void onGetOaid(String id) {
                    // Runs when the SDK answers. An empty or null id leaves oaid empty, so later
                    // calls may request again while attempts remain.
                    oaid = id;
                }
            });
            oaidRetryCount--;
        }
    }

    /** 获取设备标识；OAID 为空时降级使用 IMEI 的 MD5，全部为空时返回 "none" */
    public static String getDeviceId() {
        // The fetch started here cannot change this call's branch: once oaid is empty, this call
        // returns the IMEI hash or "none". Only a later call can return the fetched OAID.
        if (TextUtils.isEmpty(oaid)) {
            DeviceIdentity.fetchOaid();
            String imei = SysUtils.getImei(ForEverApp.getAppContext());
            if (!TextUtils.isEmpty(imei)) {
                StatisticsReporter.onEvent(BrowserConstants.EVENT_DEVICE_ID_MD5);
                return SecurityUtil.getMD5(imei);
            } else {
                StatisticsReporter.onEvent(BrowserConstants.EVENT_DEVICE_ID_NONE);
                return "none";
            }
        } else {
            return oaid;
        }
    }

    /** AppConfig.retryCount 为 1 时返回另一广告位 */
    public static String getBannerPlacementId() {
        // Only an exact value of 1 switches; 0, 2 or any other value returns the banner ID.
        if (AppConfig.retryCount == 1) {
            return rewardPlacementId;
        }
        return bannerPlacementId;
    }

    /** AppConfig.retryCount 为 1 时返回另一广告位 */
    public static String getFeedPlacementId() {
        // Same switch as getBannerPlacementId: retryCount 1 gives the native ID, anything else
        // gives the feed ID.
        if (AppConfig.retryCount == 1) {
            return nativePlacementId;
        }
        return feedPlacementId;
    }

    // homepage
    /** Baidu content (CPU) app id, for the news and novel pages. */
    public static String baiduAppKey = "YOUR_BAIDU_APP_KEY";

    /** Sub-channel the Baidu news page is requested for. */
    public static String gdtPlacementId = "YOUR_GDT_PLACEMENT_ID";
}
