/*
 * Holds the browser's shared string keys, event and menu labels, search URL pieces and small int
 * codes as public static fields, with no methods and no logic. The fields marked static final with
 * a literal value are compile-time constants, so javac copies their values into every class that
 * reads them, and changing one means recompiling those readers too. The fields left static but not
 * final are ordinary shared state: they are read at run time and can be reassigned from anywhere.
 * The only structure built at class initialization is engineIconMap, which pairs search engine
 * names with icon and label resource ids. Many groups depend on each other only through matching
 * text, such as a base value and the same value with a suffix, or an int code and the name beside
 * it. Nothing here enforces those matches, so they must be kept by hand.
 */
package com.ellelio.browser.report;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Declares no constructor, so the compiler supplies a public no-argument one. Every member is
 * static, so callers read the fields through the class name and no instance is needed.
 */
public class BrowserConstants {
    /**
     * Each value here equals its field's name, a pattern most of the upper-case keys in this class
     * follow. Code that compares strings sees only the value. Renaming the field therefore changes
     * nothing at run time, while changing the value does.
     */
    public static final String USER_UA = "USER_UA";
    public static final String DEFAULT_UA = "DEFAULT_UA";
    public static final String FIRST_OPEN_TIMESTAMP = "FIRST_OPEN_TIMESTAMP";
    public static final String DEFAULT_BOOKMARK_HISTORY = "DEFAULT_BOOKMARK_HISTORY";
    public static final String UA_TYPE = "UA_TYPE";
    /**
     * DEFAULT through IPHONE take 0, 1, 2 and 3 in that order. Because 0 is also the default value
     * of an int field that was never assigned, a zero read back cannot be told apart from DEFAULT.
     */
    public static final int DEFAULT = 0;
    public static final int USER = 1;
    public static final int PC = 2;
    public static final int IPHONE = 3;

    public static final String CHECK_LIVE_TIMESTAMP = "CHECK_LIVE_TIMESTAMP";
    public static final String OPEN_TIMES = "OPEN_TIMES";
    public static final String ENABLE_NEWS = "ENABLE_NEWS";
    public static final String FONT_SIZE = "FONT_SIZE";
    public static final String ENABLE_OPEN_THIRDPARTY_APP = "ENABLE_OPEN_THIRDPARTY_APP";
    public static final String ENABLE_ONLY_WIFI_DOWNLOAD = "ENABLE_ONLY_WIFI_DOWNLOAD";
    public static final String NIGHT_MODE_BRIGHTNESS = "NIGHT_MODE_BRIGHTNESS";
    public static final String ENABLE_NIGHT_MODE = "ENABLE_NIGHT_MODE";
    public static final String EYE_MODE = "EYE_MODE";
    public static final String ENABLE_IMG = "ENABLE_IMG";
    public static final String ENABLE_FULL_SCREEN = "ENABLE_FULL_SCREEN";
    public static final String ENABLE_AD_BLOCK = "ENABLE_AD_BLOCK";
    public static final String ENABLE_AD_BLOCK_TIP = "ENABLE_AD_BLOCK_TIP";
    public static final String AD_BLOCKED_COUNT = "AD_BLOCKED_COUNT";
    public static final String IS_AD_TOAST = "IS_AD_TOAST";
    public static final String SEARCH_ENGINE = "SEARCH_ENGINE";
    /**
     * The engine URLs use mixed schemes: shenma, sogou and google use https, while haosou and bing
     * use http. A prefix test against one of these literals only matches the scheme written here.
     */
    public static final String shenmaSearchUrl = "https://yz.m.sm.cn/";
    public static final String sogouUrl = "https://wap.sogou.com";
    public static final String haosouUrl = "http://m.haosou.com";
    public static final String googleUrl = "https://www.google.com";
    public static final String bingUrl = "http://www.bing.com";
    public static final String homeNewsUrl = "http://homenews.browser.example/morenews/morenewsindex.html";
    /**
     * From baiduSearchSuffix through gobackOrGoforward the fields are static but not final. They
     * are therefore not inlined into callers: each read fetches the current value, and any code
     * can assign a new one.
     */
    public static String baiduSearchSuffix = "?union=1&from=BAIDU_FROM_ID";
    /**
     * The text of baiduFromParam appears inside baiduSearchSuffix, baiduFromPathSegment,
     * baiduFromPathPrefix, baiduQueryFromParam, baiduFromWordParam and baiduFromParamPrefix. The
     * same from value also appears, without the equals sign, in the BAIDU_SEARCH_FROM_NORMAL
     * labels. Each of these is a separate literal, so changing the from value means editing every
     * one of them.
     */
    public static String baiduFromParam = "from=BAIDU_FROM_ID";
    /**
     * baiduFromPathSegment is baiduFromPathPrefix with a slash added in front. The shorter string
     * is a substring of the longer one, so any text containing the segment also contains the
     * prefix, but not the other way round.
     */
    public static String baiduFromPathSegment = "/from=BAIDU_FROM_ID/";
    public static String baiduFromPathPrefix = "from=BAIDU_FROM_ID/";
    /**
     * The Baidu URLs come in http and https pairs that differ only in scheme. A startsWith or
     * equals test against one member of a pair misses text that uses the other.
     */
    public static String baiduSearchUrlHttp = "http://m.baidu.com/s?";
    public static String baiduSearchUrlHttps = "https://m.baidu.com/s?";
    public static String baiduFromUrlHttp = "http://m.baidu.com/from";
    public static String baiduFromUrlHttps = "https://m.baidu.com/from";
    public static String baiduWordSearchUrl = "m.baidu.com/s?word=";
    public static String baiduHomeUrlHttp = "http://m.baidu.com/";
    public static String baiduHomeUrlHttps = "https://m.baidu.com/";
    public static String hao123Url = "http://m.hao123.com/";
    /**
     * baiduQueryFromParam is fromQueryKey followed by "=" and the from value. Any string
     * containing the longer one therefore also contains fromQueryKey. A test on fromQueryKey alone
     * only shows that a from parameter comes right after "?", not which value it carries.
     */
    public static String baiduQueryFromParam = "?from=BAIDU_FROM_ID";
    /**
     * baiduFromWordParam is baiduFromParamPrefix with "word" appended. The prefix matches
     * whichever parameter follows the from value, while this longer form matches only when that
     * parameter is word.
     */
    public static String baiduFromWordParam = "from=BAIDU_FROM_ID&word";
    public static String baiduFromParamPrefix = "from=BAIDU_FROM_ID&";
    public static String fromQueryKey = "?from";
    public static String wordParam = "word=";
    public static String gobackOrGoforward = "goback_or_gofoward";


    /**
     * These carry the same numbers as the Android ActivityInfo constants
     * SCREEN_ORIENTATION_UNSPECIFIED, SCREEN_ORIENTATION_LANDSCAPE and SCREEN_ORIENTATION_PORTRAIT
     * (-1, 0 and 1). A value from either set compares equal to its counterpart in the other.
     */
    public static final int SCREEN_ORIENTATION_UNSPECIFIED = -1;
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;
    public static final int SCREEN_ORIENTATION_PORTRAIT = 1;
    /**
     * Unlike the keys around it, this value ends in an underscore, so it works as a prefix.
     * Appending a suffix such as "3" gives "VERSION_UPDATE_CHECK_3", and each distinct suffix
     * yields a distinct key.
     */
    public static final String VERSION_UPDATE_CHECK = "VERSION_UPDATE_CHECK_";
    /**
     * 引导图相关K值
     */
    public static final String GUIDEVIEW_FINISHED = "GUIDEVIEW_FINISHED";

    /**
     * 感恩节相关K值
     */
    public static final String GUIDEVIEW_THANKSGIVING_FINISHED = "GUIDEVIEW_THANKSGIVING_FINISHED";
    public static final String IS_SHOWN_SLIDE_GUIDE = "IS_SHOWN_SLIDE_GUIDE";

    /**
     * 工具栏位置相关K 值
     */
    public static final String TOOLBAR_POS = "TOOLBAR_POS";
    /**
     * The position codes run from 0 to 2 with no gaps, so they can index a three-element array in
     * the order declared. Any int outside 0..2 matches none of them.
     */
    public static final int TOOLBAR_POS_DEFAULT = 0;
    public static final int TOOLBAR_POS_LEFT = 1;
    public static final int TOOLBAR_POS_RIGHT = 2;
    public static final String LAST_CLIPBOARD_TEXT = "LAST_CLIPBOARD_TEXT";
    public static final String IS_SHOWN_EDITLOGO_GUIDE = "IS_SHOWN_EDITLOGO_GUIDE";
    /**
     * TAB BAR(标签管理条)各元素相关 K 值
     */
    public static final String CURRENT_TAB_NAVIGATE = "CURRENT_TAB_NAVIGATE";
    /**
     * Numbering starts at 0, so a one-based position must be reduced by one first. For example,
     * the second tab, position 2, is TAB_NAVIGATE_SECOND with value 1.
     */
    public static final int TAB_NAVIGATE_FIRST = 0;
    public static final int TAB_NAVIGATE_SECOND = 1;
    public static final int TAB_NAVIGATE_THIRD = 2;
    /**
     * 日志上報
     */
    public static final String REPORT_A5 = "a5";
    /**
     * Each REPORT_ code's value is its field suffix in lower case; for example, REPORT_A16 holds
     * "a16". The codes are spread through the class out of numeric order, and their numbers are
     * not contiguous, so look one up by name rather than by where it sits.
     */
    public static final String REPORT_A6 = "a6";
    /**
     * Labels like this one are Chinese text, not ASCII. String.equals compares UTF-16 content, so
     * the source must be compiled with an encoding that keeps these characters intact. Otherwise
     * the compiled values will differ from the text a comparison expects.
     */
    public static final String MENU_SAVE_PAGE = "保存网页";
    public static final String REPORT_A16 = "a16";
    public static final String REPORT_A8 = "a8";
    public static final String REPORT_A9 = "a9";
    public static final String REPORT_A7 = "a7";
    public static final String MENU_SCREENSHOT_DOODLE = "截屏涂鸦";
    public static final String MENU_SHARE_PAGE = "分享网页";
    public static final String MENU_ADD_FAVORITE = "添加收藏";
    public static final String MENU_CANCEL_FAVORITE = "取消收藏";
    public static final String MENU_FEEDBACK_AD = "反馈广告";
    public static final String REPORT_A10 = "a10";
    public static final String REPORT_A11 = "a11";
    public static final String REPORT_A13 = "a13";
    public static final String REPORT_A14 = "a14";
    public static final String REPORT_A15 = "a15";
    public static final String REPORT_A45 = "a45";
    public static final String REPORT_A44 = "a44";
    public static final String REPORT_A48 = "a48";
    /**
     * Each _SRC label is its base label plus "_src". That gives three pairs: HIJACKED and
     * HIJACKED_SRC, NORMAL and NORMAL_SRC, and EMPTY with BAIDU_SEARCH_FROM_EMPTY_SRC, which is
     * declared further down.
     */
    public static final String BAIDU_SEARCH_FROM_HIJACKED_SRC = "百度搜索from被劫持_src";
    public static final String BAIDU_SEARCH_FROM_NORMAL_SRC = "百度搜索fromBAIDU_FROM_ID_src";
    public static final String BAIDU_SEARCH_FROM_HIJACKED = "百度搜索from被劫持";
    public static final String BAIDU_SEARCH_FROM_NORMAL = "百度搜索fromBAIDU_FROM_ID";
    public static final String BAIDU_SEARCH_FROM_EMPTY = "百度搜索from为空";
    public static final String ADDRESS_MENU = "address_menu";
    public static final String BOOKMARKS_MORE_CLICK = "Bookmarks_More_click";
    public static final String FILE_TXT = "TXT文件";
    public static final String FILE_TXT_SYSTEM_OPEN = "TXT文件系统打开";
    public static final String FILE_IMAGE = "图片文件";
    public static final String FILE_RAR = "RAR文件";
    public static final String FILE_ZIP = "ZIP文件";
    public static final String LONGPRESS_SAVEIMAGE_CLICK = "longpress_saveimage_click";
    public static final String LONGPRESS_VIEWIMAGE_CLICK = "longpress_viewimage_click";
    public static final String LONGPRESS_SHAREIMAGE_CLICK = "longpress_shareimage_click";
    public static final String LONGPRESS_CHOOSECOPY_CLICK = "longpress_choosecopy_click";
    public static final String LONGPRESS_COPYWORD_CLICK = "longpress_copyword_click";
    public static final String LONGPRESS_COPYLINK_CLICK = "longpress_copylink_click";
    public static final String LONGPRESS_OPENINBACKGROUND_CLICK = "longpress_openinbackground_click";
    public static final String LONGPRESS_OPENINNEWTAB_CLICK = "longpress_openinnewtab_click";
    /**
     * WEB_LONGPRESS_MENU_KEY is this value plus "_key". The two are separate literals, so renaming
     * one leaves the other unchanged.
     */
    public static final String WEB_LONGPRESS_MENU = "web_longpress_menu";
    public static final String WEB_LONGPRESS_MENU_KEY = "web_longpress_menu_key";
    public static final String OPENFILE = "openfile";
    /**
     * OPENFILE_TYPE equals OPENFILE + SUFFIX_TYPE. PER_DIALOG_CANCEL_TYPE and CRASH_TYPE pair with
     * PER_DIALOG_CANCEL and CRASH the same way. Because every member of each pair is its own
     * literal, the pairing holds only as long as both sides are edited together.
     */
    public static final String OPENFILE_TYPE = "openfile_type";
    /**
     * These values start with a capital A, while most event names here are lower case. String
     * comparison is case-sensitive, so "ad_blocking_open" would not equal AD_BLOCKING_OPEN.
     */
    public static final String AD_BLOCKINGPROMPT_OPEN = "Ad_blockingprompt_open";
    public static final String AD_BLOCKINGPROMPT_OFF = "Ad_blockingprompt_off";
    public static final String AD_BLOCKING_STATISTICS = "Ad_blocking_statistics";
    public static final String AD_BLOCKING_OPEN = "Ad_blocking_open";
    public static final String AD_BLOCKING_OFF = "Ad_blocking_off";
    public static final String MENU_NIGHT_MODE = "夜间模式";
    public static final String MENU_NO_IMAGE_MODE = "无图模式";
    public static final String MENU_PRIVACY_MODE = "隐私模式";
    public static final String MENU_FUNCTIONS = "功能";
    public static final String MENU_SHARE = "分享";
    /**
     * MENU_REFRESH ends with the text of REFRESH, after a prefix and an underscore. An endsWith
     * test on REFRESH matches both fields, whereas equals matches only one.
     */
    public static final String MENU_REFRESH = "菜单_刷新";
    public static final String REFRESH = "刷新";
    public static final String LAST_RUN_VERSION = "LAST_RUN_VERSION";
    public static final String REPORT_JJ1 = "JJ1";
    public static final String REPORT_JJ2 = "JJ2";
    public static final String REPORT_JJ3 = "JJ3";
    public static final String REPORT_JJ4 = "JJ4";
    public static final String EVENT_SEARCHBACK = "searchback";
    public static final String EVENT_SEARCHBACK1 = "searchback1";
    public static final String EVENT_ONCUSTOMSHOW = "oncustomshow";
    public static final String X5_SUCC = "X5Succ";
    public static final String X5_FAIL = "X5Fail";
    public static final String TASK_MODULE_VIEW = "task_module_view";
    public static final String CARD_LOGOS_ENABLE = "CARD_LOGOS_ENABLE";
    public static final String CARD_NEWS_ENABLE = "CARD_NEWS_ENABLE";
    public static final String CARD_SITES_ENABLE = "CARD_SITES_ENABLE";
    public static final String CARD_WEATHER_ENABLE = "CARD_WEATHER_ENABLE";
    public static final String CARD_EARNMONEY_ENABLE = "CARD_EARNMONEY_ENABLE";
    public static final String SEARCH_TYPE = "search_type";
    /**
     * Has the same key=value shape as baiduFromParam but its own value. Unlike the Baidu fragments
     * it is final, so callers get it inlined at compile time.
     */
    public static final String SHENMA_FROM_PARAM = "from=SHENMA_FROM_ID";
    public static final String SHENMA_SEARCH_NO_FROM = "神马搜索无from";
    public static final String SHENMA_SEARCH_NORMAL = "神马搜索正常";
    public static final String HOME_CARD = "Home_card";
    public static final String SETTING_CARDNEW_OFF = "Setting_cardnew_off";
    public static final String SETTING_CARDNEW_ON = "Setting_cardnew_on";
    public static final String DOWNLOAD_WIFI_SWITCH_STAT = "下载设置-WiFi开关统计";
    public static final String SETTING_WIFIDOWNLOAD_ON = "Setting_wifidownload_on";
    public static final String SETTING_WIFIDOWNLOAD_OFF = "Setting_wifidownload_off";
    public static final String SETTING_DOWNLOADPHONE_OK = "Setting_downloadphone_ok";
    public static final String SETTING_DOWNLOADSD_OK = "Setting_downloadsd_ok";
    public static final String SETTING_EMPTY = "Setting_empty";
    public static final String SETTING_EMPTY_ON = "Setting_empty_on";
    public static final String SETTING_EMPTY_OFF = "Setting_empty_off";
    public static final String SETTING_EMPTYCACHE_OK = "Setting_emptycache_ok";
    public static final String SETTING_EMPTYCOOKIE_OK = "Setting_emptycookie_ok";
    public static final String SETTING_EMPTYHISTORY_OK = "Setting_emptyhistory_ok";
    public static final String SETTING_EMPTYDOWNLOAD_OK = "Setting_emptydownload_ok";
    public static final String SETTING_EMPTYALL_OK = "Setting_emptyall_ok";
    public static final String PROXY_SETTING_STAT = "设置代理统计";
    public static final String SETTING_UA_DEFAULT = "Setting_UA_defult";
    public static final String SETTING_UA_PC = "Setting_UA_pc";
    public static final String SETTING_UA_IPHONE = "Setting_UA_iphne";
    public static final String SETTING_UA_CUSTOM = "Setting_UA_custom";
    public static final String SETTING_UPDATE_CLICK = "Setting_update_click";
    public static final String SETTING_FEEDBACK_CLICK = "Setting_feedback_click";
    public static final String SETTING_RECOMMEND_CLICK = "Setting_recommend_click";
    public static final String SETTING_AD_PUSH_CLICK = "Setting_ad_push_click";
    public static final String SETTING_FEEDBACK_SEND = "Setting_feedback_send";
    public static final String SETTING_RESET_OK = "Setting_resset_ok";
    public static final String HOME_CARD_STATUS = "Home_Card_status";
    public static final String HOME_CARDSET_CLICK = "Home_Cardset_click";
    public static final String HOME_CARD_DELETE_CLICK = "Home_Carddelate_click";
    public static final String PER_DIALOG_VIEW = "per_dialog_view";
    public static final String PER_DIALOG_CANCEL = "per_dialog_cancel";
    public static final String PER_DIALOG_CANCEL_TYPE = "per_dialog_cancel_type";
    public static final String AD_SCREEN_REQUEST = "ad_screen_request";
    public static final String AD_SCREEN_VIEW = "ad_screen_view";
    public static final String AD_SCREEN_CLICK = "ad_screen_click";
    public static final String AD_SCREEN_SKIP = "ad_screen_skip";
    public static final String AD_SCREEN_NO_AD = "ad_screen_no_ad";
    public static final String TC_AD_REWARD_VIDEO_REQUEST = "tc_ad_revard_video_request";
    public static final String TC_AD_REWARD_VIDEO_LOADED = "tc_ad_reward_video_loaded";
    public static final String TC_AD_REWARD_VIDEO_SHOWN = "tc_ad_reward_video_shown";
    public static final String TC_AD_REWARD_VIDEO_EXPLORE = "tc_ad_reward_video_explore";
    public static final String TC_AD_REWARD_VIDEO_CLICK = "tc_ad_reward_video_click";
    public static final String TC_AD_REWARD_VIDEO_COMPLETE = "tc_ad_reward_video_complete";
    public static final String TC_AD_REWARD_VIDEO_ERROR = "tc_ad_reward_video_error";
    public static final String TC_AD_REWARD_VIDEO_CLOSE = "tc_ad_reward_video_close";
    public static final String TC_AD_REWARD_VIDEO_REWARD = "tc_ad_reward_video_reward";
    public static final String AD_VIDEO_REQUEST = "ad_video_request";
    public static final String AD_VIDEO_VIEW = "ad_video_view";
    public static final String AD_VIDEO_CLICK = "ad_video_click";
    public static final String AD_VIDEO_SKIP = "ad_video_skip";
    public static final String AD_VIDEO_COMPLETE = "ad_video_complete";
    public static final String AD_VIDEO_CLOSE = "ad_video_close";
    public static final String AD_VIDEO_ERROR = "ad_video_error";
    public static final String AD_VIDEO_ERROR_MES = "ad_video_error_mes";
    public static final String AD_VIDEO_LOADED = "ad_video_loaded";
    public static final String AD_VIDEO_CACHED = "ad_video_cached";
    public static final String AD_VIDEO_EXCEPTION = "ad_video_exception";
    public static final String AD_REWARD_VIDEO_REQUEST = "ad_revard_video_request";
    public static final String AD_REWARD_VIDEO_VIEW = "ad_revard_video_view";
    public static final String AD_REWARD_VIDEO_CLICK = "ad_revard_video_click";
    public static final String AD_REWARD_VIDEO_SKIP = "ad_revard_video_skip";
    public static final String AD_REWARD_VIDEO_COMPLETE = "ad_revard_video_complete";
    public static final String AD_REWARD_VIDEO_CLOSE = "ad_revard_video_close";
    public static final String AD_REWARD_VIDEO_ERROR = "ad_revard_video_error";
    /**
     * AD_REWARD_VIDEO_ERROR2 and AD_REWARD_VIDEO_ERROR_MES both begin with the text of
     * AD_REWARD_VIDEO_ERROR, so a startsWith test on the latter matches all three. Likewise,
     * AD_VIDEO_ERROR_MES is AD_VIDEO_ERROR plus "_mes".
     */
    public static final String AD_REWARD_VIDEO_ERROR2 = "ad_revard_video_error2";
    public static final String AD_REWARD_VIDEO_ERROR_MES = "ad_revard_video_error_mes";
    public static final String AD_REWARD_VIDEO_CACHED = "ad_revard_video_cached";
    public static final String AD_REWARD_DOWNLOAD_IDLE = "ad_revard_download_idle";
    public static final String AD_REWARD_DOWNLOAD_ACTIVE = "ad_revard_download_active";
    public static final String AD_REWARD_DOWNLOAD_PAUSE = "ad_revard_download_pause";
    public static final String AD_REWARD_DOWNLOAD_FAILED = "ad_revard_download_failed";
    public static final String AD_REWARD_DOWNLOAD_FINISHED = "ad_revard_download_finished";
    public static final String AD_REWARD_DOWNLOAD_INSTALLED = "ad_revard_download_installed";
    public static final String SUG_REQUEST = "sug_request";
    public static final String SUG_ITEM_CLICK = "sug_item_c";
    /**
     * Like the Baidu fragments, keyS0 through keyS3 are not final. They are not inlined into
     * callers and can be reassigned, and each read sees the value most recently stored in the
     * static field.
     */
    public static String keyS0 = "s0";
    public static String keyS1 = "s1";
    public static String keyS2 = "s2";
    public static String keyS3 = "s3";
    public static final String HOT_SEARCH_ENABLED = "hot_search_enabled";
    public static final String HOT_SEARCH_LOADED = "HOT_SEARCH_LOADED";
    /**
     * adPushBtn1, adPushBtn2 and recPushBtn are also non-final, so they are read at run time
     * rather than copied into callers, unlike the final event names around them.
     */
    public static String adPushBtn1 = "ad_push_btn1";
    public static String adPushBtn2 = "ad_push_btn2";
    public static String recPushBtn = "rec_push_btn";
    /**
     * COLOR_1 through COLOR_10 are split across the class, with 4 to 10 here and 1 to 3 further
     * down. Each value is "color" followed by its number, for example COLOR_7 holds "color7".
     */
    public static final String COLOR_4 = "color4";
    public static final String COLOR_5 = "color5";
    public static final String COLOR_6 = "color6";
    public static final String COLOR_7 = "color7";
    public static final String COLOR_8 = "color8";
    public static final String COLOR_9 = "color9";
    public static final String COLOR_10 = "color10";
    public static final String NAV_ID = "nav_id";
    public static final String REPORT_A2 = "a2";
    public static final String REPORT_A3 = "a3";
    public static final String REPORT_A4 = "a4";
    public static final String nav_c = "nav_c";
    public static final String LINK_CARD = "link_card";
    public static final String LINK_H = "link_h";
    public static final String nav_l = "nav_l";
    public static final String BOOKMARKS_MODIFY_TITLE = "Bookmarks_Modify_title";
    public static final String BOOKMARKS_MODIFY_ADDRESS = "Bookmarks_Modify_address";
    public static final String REPORT_A24 = "a24";
    public static final String MORE = "更多";
    public static final String BAIDU_HAO_TYPE = "baidu_hao_type";
    public static final String BAIDU_SEARCH_FROM_EMPTY_SRC = "百度搜索from为空_src";
    /**
     * These three labels describe a normal result, a hijacked one and one with no from value. This
     * mirrors the normal, hijacked and empty Baidu search labels above.
     */
    public static final String HAO123_NORMAL = "hao123正常";
    public static final String HAO123_HIJACKED = "hao123劫持";
    public static final String HAO123_NO_FROM = "hao123无from";
    public static final String BOOKMARKS_ICON_ADDTO = "Bookmarks_icon_Addto";
    public static final String BOOKMARKS_DESKTOP_ADDTO = "Bookmarks_desktop_Addto";
    public static final String BOOKMARKS_EDIT_CLICK = "Bookmarks_edit_click";
    public static final String ADD_POSITION = "add_position";
    public static final String POSITION_FAV = "position_fav";
    public static final String REPORT_A26 = "a26";
    public static final String REPORT_A27 = "a27";

    public static final String BOOKMARKS_FOLDER_SUCCESS = "Bookmarks_Folder_Success";
    public static final String BOOKMARKS_IMPORT_SUCCESS = "Bookmarks_Import_Success";
    public static final String BOOKMARKS_EXPORT_SUCCESS = "Bookmarks_export_Success";
    public static final String BOOKMARKS_MOVE = "Bookmarks_move";
    public static final String BOOKMARKS_SELECT_LOCATION = "Bookmarks_Select_location";
    public static final String BOOKMARKS_BACKGROUND_OPEN_CLICK = "Bookmarks_Background_Open_click";
    public static final String BOOKMARKS_WEBSITE_PRESS = "Bookmarks_Website_Press";
    public static final String BOOKMARKS_FOLDER_PRESS = "Bookmarks_Folder_press";
    public static final String HISTORY_EMPTY = "History_empty";
    public static final String HISTORY_WEBSITE_CLICK = "History_Website_click";
    public static final String REPORT_A28 = "a28";
    public static final String REPORT_A30 = "a30";
    public static final String REPORT_A31 = "a31";
    public static final String REPORT_A41 = "a41";
    public static final String REPORT_A42 = "a42";
    public static final String REPORT_A43 = "a43";
    public static final String location_denied = "location_denied";//定位权限授权
    public static final String permission_storage_deny = "permission_storage_deny";//本地权限授权
    public static final String permission_phone_deny = "permission_phone_deny";//电话权限授权
    public static final String WELCOME_SHOW = "WELCOME_SHOW";
    public static final String POPMENU_SELF_CLICK = "popmenu_self_click";
    public static final String TAB_SHORT_VIDEO_CLICK = "tab_short_video_click";
    public static final String TAB_SELF_CLICK = "tab_self_click";
    public static final String MONEY_CENTER_VIDEO_CLICK = "money_center_video_click";
    public static final String MONEY_CENTER_DUO_GAME_CLICK = "money_center_duo_game_click";
    public static final String TAB_GAME_CLICK = "tab_game_click";
    public static final String TAB_L_VIDEO_CLICK = "tab_l_video_click";
    public static final String MENU_DOWNLOAD = "下载";
    public static final String MENU_SETTINGS = "设置";
    public static final String MENU_EXIT = "退出";
    public static final String MENU_HISTORY = "历史";
    /**
     * Holds the same text as MENU_ADD_FAVORITE. Both are constant strings, so they are equal under
     * equals() and, once interned, are the same object. Code that receives the string cannot tell
     * which field produced it.
     */
    public static final String MENU_ADD_BOOKMARK = "添加收藏";
    public static final String MENU_NEW_TAB = "新建标签";
    public static final String TOOLBAR_MULTI_TAB = "多标签";
    public static final String TOOLBAR_HOME = "主页";
    public static final String HOME_CARD_QUICK_ACCESS_SWITCH = "首页卡片管理-快速访问开关";
    public static final String SETTING_CARDTILE_ON = "Setting_cardtile_on";
    public static final String SETTING_CARDTILE_OFF = "Setting_cardtile_off";
    public static final String HOME_CARD_DAILY_HOT_SWITCH = "首页卡片管理-每日热点开关";
    public static final String DOWNLOAD_PATH_STAT = "下载路径统计";
    /**
     * The codes 0, 1 and 2 follow the same order as the SETTING_SLIDING_OFF, SETTING_SLIDING_EDGE
     * and SETTING_SLIDING_ALL event names further down. Code n lines up with the nth name only
     * because both lists are written in that order.
     */
    public static final int SLIDING_OFF = 0;
    public static final int SLIDING_EDGE = 1;
    public static final int SLIDING_ALL = 2;
    /**
     * Each engine code is followed by its string name, and the codes run from 0 to 5 without gaps.
     * The field sogou holds "sougou", which is the key engineIconMap uses. Of the six names, only
     * google has no entry in that map.
     */
    public static final int SEARCH_ENGINE_BAIDU = 0;
    public static final String baidu = "baidu";
    public static final int SEARCH_ENGINE_HAOSOU = 1;
    public static final String haosou = "haosou";
    public static final int SEARCH_ENGINE_SOUGOU = 2;
    public static final String sogou = "sougou";
    public static final int SEARCH_ENGINE_SHENMA = 3;
    public static final String shenma = "shenma";
    public static final int SEARCH_ENGINE_GOOGLE = 4;
    public static final String google = "google";
    public static final int SEARCH_ENGINE_BING = 5;
    public static final String bing = "bing";
    public static final String SEARCH_ENGINE_VERSION = "search_engine_v";
    public static final String REPORT_B11 = "b11";
    public static final String SEARCH_ENGINE_LIST = "search_engine_list";
    public static final String SEARCH_ENGINE_LAST_LIST = "search_engine_last_list";
    public static final String SEARCH_ENGINE_MODIFIED = "search_engine_modified";
    public static final String HAS_DOWNLOADING_TASK = "HAS_DOWNLOADING_TASK";
    public static final String DOWNLOAD_FILENAME = "DOWNLOAD_FILENAME";
    public static final String TAB_LIST = "TAB_LIST";
    /**
     * Each suffix begins with an underscore, so appending it to a key adds a separator. For
     * example, "address_menu" + SUFFIX_TYPE gives "address_menu_type", which is the value of
     * ADDRESS_MENU_TYPE.
     */
    public static final String SUFFIX_SOURCE = "_source";
    public static final String SUFFIX_TYPE = "_type";
    public static final String SUFFIX_TITLE = "_title";
    public static final String CHANNEL_ID = "CHANNEL_ID";
    public static final String IS_SHOWN_CARD_MANAGER_GUIDE = "IS_SHOWN_CARD_MANAGER_GUIDE";
    public static final String SEARCH_VIEW_PAGER_INDEX = "SEARCH_VIEW_PAGER_INDEX";
    public static final String ENABLE_EXIT_CLEAR = "ENABLE_EXIT_CLEAR";
    public static final String EXIT_NEVER_REMIND = "EXIT_NEVER_REMIND";
    public static final String CUSTOM_UA = "CUSTOM_UA";
    public static final String SLIDING_BACK_FORWARD = "SLIDING_BACK_FORWARD";
    public static final String ENABLE_SCREEN_LOCK = "ENABLE_SCREEN_LOCK";
    public static final String SCREENSHOT_NIGHT_MODE = "SCREENSHOT_NIGHT_MODE";
    public static final String MONEY_BANNER_ENABLED = "money_banner_enabled";
    public static final String TAB_BOTTOM_ENABLED = "tab_bottom_enabled";
    public static final String HOME_FILM_ENABLED = "home_film_enabled";
    public static final String MONEY_CENTER_ENABLED = "money_center_enabled";
    public static final String REPORT_A58 = "a58";
    public static final String REPORT_A57 = "a57";
    public static final String REPORT_A56 = "a56";
    public static final String REPORT_A55 = "a55";
    public static final String REPORT_A17 = "a17";
    public static final String REPORT_A18 = "a18";
    public static final String REPORT_A19 = "a19";
    public static final String REPORT_A20 = "a20";
    public static final String ADDRESS_MENU_TYPE = "address_menu_type";
    public static final String MENU_FINDPAGE_CLICK = "Menu_findpage_click";
    public static final String FINDPAGE_DELETE_CLICK = "Findpage_delete_click";
    public static final String FINDPAGE_NORES_STATUS = "Findpage_nores_status";
    /**
     * Each of these event names matches one of the six engine codes above, including google. Code
     * that moves from an engine code to its event name has to do so by hand, because no table here
     * links them.
     */
    public static final String SEARCH_BAIDU = "Search_baidu";
    public static final String SEARCH_GOOGLE = "Search_google";
    public static final String SEARCH_BING = "Search_bing";
    public static final String SEARCH_HAOSOU = "Search_haosou";
    public static final String SEARCH_SOUGOU = "Search_sougou";
    public static final String SEARCH_SHENMA = "Search_shenma";
    public static final String SEARCH_PANEL_CLICK = "SearchPanel_Click";
    public static final String COLOR_2 = "color2";
    public static final String COLOR_3 = "color3";
    public static final String AD_SPLASH_ENABLED = "ad_splash_enabled";
    public static final String COLOR_1 = "color1";
    public static final String TOOLBAR_BACK = "后退";
    public static final String REPORT_A54 = "a54";
    public static final String REPORT_A53 = "a53";
    public static final String REPORT_A51 = "a51";
    public static final String REPORT_A50 = "a50";
    public static final String REPORT_A49 = "a49";
    public static final String CLICK_KEY = "click_key";
    public static final String PLUGIN_CENTER_URL = "plugin_center_url";
    public static final String PROMOTE_NUM = "promote_num";
    public static final String SETTING_SLIDING_OFF = "Setting_sliding_off";
    public static final String SETTING_SLIDING_EDGE = "Setting_sliding_edge";
    public static final String SETTING_SLIDING_ALL = "Setting_sliding_all";
    public static final String PRIVACY_MODE = "PRIVACY_MODE";
    public static final String SAVE_ACCOUNT = "SAVE_ACCOUNT";
    public static final String ON_PAGE_STARTED = "ON_PAGE_STARTED";
    public static final String HIDE_IM = "HIDE_IM";
    public static final String SEARCH_KEY_CHANGED = "search_key_changed";
    public static final String UC_NEWS_TOKEN = "uc_news_token";
    public static final String AD_HOMENEWS_ENABLED = "ad_homenews_enabled";
    public static final String LOGIN_ENTER_ENABLED = "login_enter_enabled";
    public static final String AD_VIDEOFULL_ENABLED = "ad_videofull_enabled";
    public static final String HOME_NEWS_FLOW_TYPE = "home_news_flow_type";
    public static final String BD_OUTERID = "bd_outerid";
    public static final String HOME_MORE_NEWS = "home_more_news";
    public static final String homeLogoAddClicked = "homeLogoAddClicked";
    public static final String homeCardNavClicked = "homeCardNavClicked";
    public static final String homeModuleManagerClicked = "homeModuleManagerClicked";
    public static final String READ_MODE_ENABLE = "read_mode_enable";
    public static final String READ_MODE_VISIBLE = "read_mode_visible";
    public static final String PRIVACY_SHOWN = "PRIVACY_SHOWN";
    public static final String REPORT_E1 = "e1";
    public static final String REPORT_E2 = "e2";
    public static final String REPORT_E3 = "e3";

    /**
     * These carry the same numbers as the Android Build.VERSION_CODES fields with matching names.
     * They are not declared in ascending order: SDK_ECLAIR_MR1 = 7 comes before SDK_DONUT = 4.
     * Compare values rather than positions. For example, API level 13 passes >= SDK_HONEYCOMB_MR1
     * (12) but fails >= SDK_ICE_CREAM_SANDWICH (14).
     */
    public static final int SDK_BASE = 1;
    public static final int SDK_BASE_1_1 = 2;
    public static final int SDK_ECLAIR_MR1 = 7;
    public static final int SDK_DONUT = 4;
    public static final int SDK_ECLAIR_0_1 = 6;
    public static final int SDK_GINGERBREAD_MR1 = 10;
    public static final int SDK_HONEYCOMB = 11;
    public static final int SDK_HONEYCOMB_MR1 = 12;
    public static final int SDK_ICE_CREAM_SANDWICH = 14;
    public static final String APP_ID = "YOUR_APP_ID";
    /**
     * These codes start at 1, not 0, so 0 matches none of them. A six-entry, zero-based array
     * needs the code minus one as its index, so EYE_MODE_COLOR_6 maps to index 5.
     */
    public static final int EYE_MODE_COLOR_1 = 1;
    public static final int EYE_MODE_COLOR_2 = 2;
    public static final int EYE_MODE_COLOR_3 = 3;
    public static final int EYE_MODE_COLOR_4 = 4;
    public static final int EYE_MODE_COLOR_5 = 5;
    public static final int EYE_MODE_COLOR_6 = 6;
    /**
     * The codes 0, 1 and 2 follow the same order as SETTING_FONTSIZE_SMALL,
     * SETTING_FONTSIZE_MIDDLE and SETTING_FONTSIZE_BIG further down. Only that order connects each
     * code to its event name.
     */
    public static final int FONT_SIZE_SMALL = 0;
    public static final int FONT_SIZE_MIDDLE = 1;
    public static final int FONT_SIZE_BIG = 2;
    public static final String HW_SPLASH_AD_ENABLE = "HW_SPLASH_AD_ENABLE";
    public static final String STATUS_BAR_HEIGHT = "STATUS_BAR_HEIGHT";
    public static final String FULL_SCREEN_AD_SHOWN_DATA = "FULL_SCREEN_AD_SHOWN_DATA";
    public static final String REPORT_A1 = "a1";
    public static final String COLOR_TYPE = "color_type";
    /**
     * BRUSH_TYPE_1 through BRUSH_TYPE_3 are BRUSH_TYPE with the digit appended, for example
     * "brush_type" + "2" gives "brush_type2". MOSAICS_TYPE and its three variants follow the same
     * pattern.
     */
    public static final String BRUSH_TYPE = "brush_type";
    public static final String BRUSH_TYPE_1 = "brush_type1";
    public static final String BRUSH_TYPE_2 = "brush_type2";
    public static final String BRUSH_TYPE_3 = "brush_type3";
    public static final String MOSAICS_TYPE = "mosaics_type";
    public static final String MOSAICS_TYPE_1 = "mosaics_type1";
    public static final String MOSAICS_TYPE_2 = "mosaics_type2";
    public static final String MOSAICS_TYPE_3 = "mosaics_type3";
    public static final String NEWS_CLICK = "news_click";
    public static final String NEWS_TYPE = "news_type";
    public static final String CRASH = "crash";
    public static final String CRASH_TYPE = "crash_type";
    public static final String CRASH_VIDEO_URL_PARSE = "VideoUrl解析异常";
    public static final String CRASH_MEDIA_PLAYER_NULL = "MediaPlayer为空";
    public static final String REPORT_A21 = "a21";
    public static final String REPORT_A52 = "a52";
    public static final String TOOLBAR_FORWARD = "前进";
    public static final String DUOGAME_CLICK = "duogame_click";
    public static final String AD_BLOCKING_SETTING = "Ad_blocking_setting";
    public static final String URL = "url";
    public static final String BANNER_IMG_URL = "bannerImgUrl";
    public static final String SHENMA_SEARCH = "shenma_search";
    /**
     * setDefaultKey is not final either, so it is read at run time and can be reassigned, while
     * the SETTING names after it are inlined constants.
     */
    public static String setDefaultKey = "set_default";
    public static final String SETTING = "Setting";
    public static final String SETTING_FONT_SIZE_STAT = "设置-字体统计";
    public static final String SETTING_FONTSIZE_SMALL = "Setting_fontsize_small";
    public static final String SETTING_FONTSIZE_MIDDLE = "Setting_fontsize_middle";
    public static final String SETTING_FONTSIZE_BIG = "Setting_fontsize_big";
    public static final String SETTING_SLIDING_MODE = "设置-滑屏方式";

    // Search engine key -> {icon drawable id, name string id}
    public static final Map<String, int[]> engineIconMap = new LinkedHashMap<String, int[]>() {
        {
            // The initializer braces create an anonymous LinkedHashMap subclass that is filled
            // once, during class initialization. Each value is a two-element array: index 0 is the
            // drawable id and index 1 is the string id. Iteration follows insertion order: baidu,
            // haosou, sougou, shenma, bing. The keys are literals and do not reference the name
            // constants, so changing one of those constants does not update the map. get("google")
            // returns null, and indexing that result throws NullPointerException. The field is
            // final, but the map itself remains mutable through put and remove.
            put("baidu", new int[]{com.ellelio.browser.R.drawable.baidu, com.ellelio.browser.R.string.setting_search_engine_baidu});
            put("haosou", new int[]{com.ellelio.browser.R.drawable.haosou, com.ellelio.browser.R.string.setting_search_engine_haosou});
            put("sougou", new int[]{com.ellelio.browser.R.drawable.sougou, com.ellelio.browser.R.string.setting_search_engine_sougou});
            put("shenma", new int[]{com.ellelio.browser.R.drawable.shenma, com.ellelio.browser.R.string.setting_search_engine_shenma});
            put("bing", new int[]{com.ellelio.browser.R.drawable.bing, com.ellelio.browser.R.string.setting_search_engine_bing});
        }
    };


    /** Settings keys and events that ConfigManager and DeviceIdentity use. */
    public static final String KEY_AD_SWITCH = "ad_switch";
    public static final String KEY_AD_SUB_SWITCH = "ad_sub_switch";
    public static final String KEY_DEFAULT_ON_SWITCH = "default_on_switch";
    /**
     * KEY_REFRESH_NOTICE and KEY_UPDATE_NOTICE have upper-case values, while the switch keys above
     * them are lower case. Case-sensitive lookups must use the exact text written here.
     */
    public static final String KEY_REFRESH_NOTICE = "REFRESH_NOTICE";
    public static final String KEY_UPDATE_NOTICE = "UPDATE_NOTICE";
    public static final String EVENT_DEVICE_ID_MD5 = "device_id_md5";
    public static final String EVENT_DEVICE_ID_NONE = "device_id_none";
    /**
     * Its value starts with "hot_search_", like HOT_SEARCH_ENABLED. HOT_SEARCH_LOADED, however, is
     * upper case, so a case-sensitive prefix test on "hot_search_" matches only two of the three.
     */
    public static final String HOT_SEARCH_CLICK = "hot_search_click";
}
