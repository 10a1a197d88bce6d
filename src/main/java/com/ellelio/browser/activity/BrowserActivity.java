/*
 * Hosts the browser's main screen. It builds the address bar, bottom toolbar, menu, search frame,
 * multi-window view and home tabs, hands them to the TabViewManager singleton, and then routes
 * launch intents, preference changes, tab events and back presses to them. Start-up in onCreate
 * runs initAppServices, then setContentView, then initContent, which ends by handling the launch
 * intent and setting activityReady; intents that arrive before that are queued in pendingIntent.
 * Preference writes arrive as key/value calls (putBoolPref, putIntPref, putStringPref), and most
 * are posted to the UI thread, with animated transitions only while isResumed is true. onDestroy
 * tears down the managers, receivers and pending callbacks in turn.
 */
package com.ellelio.browser.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.base.ForeverBaseActivity;
import com.ellelio.browser.bookmark.BookmarkInfo;
import com.ellelio.browser.bookmark.BookmarkManager;
import com.ellelio.browser.bookmark.EditBookmarkActivity;
import com.ellelio.browser.bookmark.IBookmarkObserver;
import com.ellelio.browser.common.ui.ImageBlurHelper;
import com.ellelio.browser.appstate.AppConfig;
import com.ellelio.browser.report.BrowserConstants;
import com.ellelio.browser.report.MenuStateProvider;
import com.ellelio.browser.history.HistoryManager;
import com.ellelio.browser.history.HistoryUtils;
import com.ellelio.browser.homepage.CardNavigateManager;
import com.ellelio.browser.homepage.behavior.uc.UcNewsHeaderPagerBehavior;
import com.ellelio.browser.homepage.customlogo.EditLogoView;
import com.ellelio.browser.impl.BrowserMenuPresenter;
import com.ellelio.browser.impl.DownloadDelegateImpl;
import com.ellelio.browser.impl.ExitHandler;
import com.ellelio.browser.impl.SlideNavController;
import com.ellelio.browser.impl.TabLoadHandler;
import com.ellelio.browser.impl.TabViewOnLongClickListener;
import com.ellelio.browser.impl.WebChromeClientImpl;
import com.ellelio.browser.impl.WebViewClientImpl;
import com.ellelio.browser.jni.NativeManager;
import com.ellelio.browser.jsfix.WebpageJsFixManager;
import com.ellelio.browser.listener.ActionCallback;
import com.ellelio.browser.listener.BooleanCallback;
import com.ellelio.browser.listener.BrowserMenuListener;
import com.ellelio.browser.listener.FileChooserCallback;
import com.ellelio.browser.listener.FileDownloadListener;
import com.ellelio.browser.listener.GestureListener;
import com.ellelio.browser.listener.NavigationCallback;
import com.ellelio.browser.listener.OnItemChangeListener;
import com.ellelio.browser.listener.PreferenceWriter;
import com.ellelio.browser.listener.ProgressListener;
import com.ellelio.browser.listener.ScrollListener;
import com.ellelio.browser.listener.SimpleCallback;
import com.ellelio.browser.listener.TabEventListener;
import com.ellelio.browser.listener.VisitRecorder;
import com.ellelio.browser.listener.WebVideoController;
import com.ellelio.browser.listener.WebViewClientListener;
import com.ellelio.browser.manager.AdBlockServiceManager;
import com.ellelio.browser.manager.AppComponentManager;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.TabViewManager;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.search.SearchEngineManager;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.tabview.BrowserTab;
import com.ellelio.browser.tabview.ContentFrame;
import com.ellelio.browser.tabview.HomeTabView;
import com.ellelio.browser.update.ConfigUpdateTask;
import com.ellelio.browser.update.UpdateChecker;
import com.ellelio.browser.update.UpdateHandler;
import com.ellelio.browser.upload.FileChooser;
import com.ellelio.browser.utils.BitmapLoader;
import com.ellelio.browser.utils.ConfigWrapper;
import com.ellelio.browser.utils.CookieHelper;
import com.ellelio.browser.utils.DensityUtils;
import com.ellelio.browser.utils.FileUtils;
import com.ellelio.browser.utils.LogUtil;
import com.ellelio.browser.utils.NetworkUtils;
import com.ellelio.browser.utils.NightModeManager;
import com.ellelio.browser.utils.PermissionUtils;
import com.ellelio.browser.utils.ShareUtils;
import com.ellelio.browser.utils.SysUtils;
import com.ellelio.browser.utils.ToastHelper;
import com.ellelio.browser.utils.UrlUtils;
import com.ellelio.browser.video.H5FullScreenManager;
import com.ellelio.browser.view.AddFavMenuView;
import com.ellelio.browser.view.AddressBarController;
import com.ellelio.browser.view.FullScreenCallback;
import com.ellelio.browser.view.FullScreenHelper;
import com.ellelio.browser.view.MultiWindowView;
import com.ellelio.browser.view.NightModeAnimator;
import com.ellelio.browser.view.NoImageAnimator;
import com.ellelio.browser.view.SearchBar;
import com.ellelio.browser.view.SearchFrame;
import com.ellelio.browser.view.ToolbarBottomController;
import com.ellelio.browser.view.ToolbarMenuView;
import com.ellelio.business.search.view.QuickInputView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.umeng.analytics.MobclickAgent;
import com.xuexiang.xui.widget.tabbar.TabSegment;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import a.a.b.identity.DeviceIdentity;

/**
 * Implements the listener interfaces so the managers it registers with and its own views can call
 * straight back into it. registerListeners hands this activity to ConfigManager, TabViewManager
 * and BookmarkManager, and onDestroy removes it from each of the three again.
 */
public class BrowserActivity extends ForeverBaseActivity implements
        PreferenceWriter, VisitRecorder, TabEventListener, IBookmarkObserver, OnItemChangeListener, View.OnTouchListener
        , View.OnClickListener, FullScreenCallback, TabSegment.OnTabSelectedListener, UcNewsHeaderPagerBehavior.HeaderPageListener {

    public static final String SCREEN_SHOT_ACTION = "browser_screen_shot";
    /**
     * 打开链接标志
     */
    public static final String GOTO_EXTRA = "com.ellelio.browser.BrowserActivity.goto";
    /**
     * 打开链接类型标志
     */
    public static final String TYPE_FROM_EXTRA = "com.ellelio.browser.BrowserActivity.type.from";
    /**
     * “载入保存的页面”的ACTION
     */
    public static final String LOAD_SAVED_PAGE_ACTION = "com.ellelio.browser.BrowserActivity.load.savedpage";
    /**
     * “载入保存的页面”附带的文件路径
     */
    public static final String LOAD_SAVED_PAGE_DATA_EXTRA = "com.ellelio.browser.BrowserActivity.type.load.savedpage.data";
    /**
     * Opening modes, passed as the "from" argument of openUrlWithType and as the mode argument of
     * TabViewManager.loadUrl; openUrlWithType maps some incoming modes to a different loading
     * mode, for example 1 loads with mode 2 and 5 loads with mode 0.
     */
    public static final int OPEN_MODE_0 = 0;
    public static final int OPEN_MODE_1 = 1;
    public static final int OPEN_MODE_2 = 2;
    public static final int OPEN_MODE_3 = 3;
    public static final int OPEN_MODE_4 = 4;
    public static final int OPEN_MODE_5 = 5;
    public static final int OPEN_MODE_6 = 6;
    private static final String LOG_TAG = "BrowserActivity";
    private static final int TAB_LIMIT = 4;
    private GestureListener navigationHelper;
    private ToolbarBottomController toolbarBottomController;
    private AddressBarController addressBarController;
    private SearchBar searchBar;
    private FullScreenHelper fullScreenHelper;
    private NoImageAnimator loadingView;
    /**
     * 夜间模式切换使用的遮罩view
     */
    private NightModeAnimator coverView;
    private String pendingUrl;
    private ImageView logoImage;
    private View navigationBar;

    private EditLogoView editLogoView;
    private View bottomTipView;// 底部提示
    private TextView bottomTipText;
    private TextView bottomTipSetting;
    private View bottomTipClose;

    private RelativeLayout bottomTipLayout;
    /**
     * Held between the chooser launch in fileChooserListener and onActivityResult for request
     * 1020, which delivers the picked URI, or null, once and then clears the field.
     */
    private ValueCallback<Uri> fileChooserCallback;
    private AdBlockServiceManager preloadManager;
    private ToolbarMenuView toolbarMenuView;
    private MultiWindowView multiWindowView;
    private SearchFrame searchFrame;
    private AddFavMenuView addFavMenuView;
    private QuickInputView quickInputView;
    private TabViewManager tabViewManager;
    private AppComponentManager webDelegateManager;
    private HistoryManager historyManager;
    private BookmarkManager bookmarkManager;
    private ForEverApp app;
    private TextView multiWindowCount;
    private WebViewClientListener webViewClient;
    private WebVideoController webChromeClient;
    /**
     * True between onResume and onPause; gates the animated night-mode switch, creation of the
     * image-mode view, toolbar showing in full-screen changes and tip toasts, so these run only
     * while the screen is in front.
     */
    private boolean isResumed;
    private ViewGroup rootView;
    /**
     * Blurred screenshot of rootView taken by captureBlurredBackground before the multi-window
     * view opens; handed again to that view on orientation change and recycled in onDestroy.
     */
    private Bitmap blurredBackground;
    private View placeholderView;
    private ContentFrame contentFrame;
    private HomeTabView bottomTabBar;
    // 是否已初始化完成
    private boolean activityReady = false;
    // 初始化完成前收到的intent
    private Intent pendingIntent = null;
    /**
     * Set once initPreloadManager has run, so the ad-block service is bound only once even though
     * start-up and the rule-update listener both call it.
     */
    private boolean clientInitialized = false;
    /**
     * False between onHomePageSearchStart and onHomePageSearchEnd; goHome and onBackPressed then
     * collapse the bottom bar instead of showing the already-home toast or asking to exit.
     */
    private boolean homePageShown = true;

    //背景模糊比例
    private float blurRatio = 0.07f;
    private int animationDuration = 250;

    // 是否首页
    private boolean wasHomePage = true;
    // 第一次布局
    private boolean firstLayout = true;
    /**
     * Forwards page-load progress from the tabs to the WebViewClient wrapper; the null check
     * covers progress reported before initDelegate creates the client (tabViewManager.init
     * receives this listener first) or after onDestroy clears it.
     */
    ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(int process) {
            if (webViewClient != null) {
                webViewClient.setProgress(process);
            }
        }
    };
    /**
     * 下载广播的接受器
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        // Handles the three actions registered in registerDownloadReceiver; toolbarMenuView is
        // already set because the receiver is registered in initContent after initView.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.ellelio.browser.action_has_downloading_task")) {
                boolean hasDownloadTask = intent.getBooleanExtra("HAS_DOWNLOADING_TASK", false);
                // The downloading-task flag is saved to config before the menu badge is updated
                // from the same value.
                ConfigWrapper.putBoolean("HAS_DOWNLOADING_TASK", hasDownloadTask);
                ConfigWrapper.apply();
                // 设置下载菜单的小红点：显示或隐藏
                toolbarMenuView.setDownloadBadgeVisible(hasDownloadTask);
            } else if (TextUtils.equals(intent.getAction(), "com.ellelio.browser.action_add_download_statistics")) {
                intent.getStringExtra("DOWNLOAD_FILENAME");
            } else if (TextUtils.equals(intent.getAction(), "com.ellelio.browser.ACTION_DOWNLOAD_FOLDER_CHANGED")) {
                // A changed download folder is stored under the same key it arrives in, so later
                // downloads read the new root from config.
                ConfigWrapper.putString("key_down_root", intent.getStringExtra("key_down_root"));
                ConfigWrapper.apply();
            }
        }
    };
    /**
     * Passed to UpdateChecker in checkUpdate; returns true only when the activity is resumed, the
     * current tab is on the home page and the search frame is absent or hidden.
     */
    private BooleanCallback backCallback = new BooleanCallback() {
        @Override
        public boolean check() {
            return isResumed && tabViewManager != null &&
                    tabViewManager.isHomePage() &&
                    (searchFrame == null || !searchFrame.isShown());
        }
    };
    /**
     * WebContentView滚动监听处理
     */
    private ScrollListener scrollListener = new ScrollListener() {
        @Override
        public void onScrollChanged() {
        }

        // Every scroll callback returns at once in full-screen mode; at the top of a page the
        // address bar is shown again through animateShow(false).
        @Override
        public void onScrollTop() { // 顶部
            if (AppConfig.isFullScreen) {
                return;
            }
            addressBarController.animateShow(false);
        }

        @Override
        public void onScrollUp() { // 向上滚动
            if (AppConfig.isFullScreen) {
                return;
            }
            // Only a visible content frame showing a web page reacts to scrolling; on the home
            // page the bars stay as they are.
            if (contentFrame.isShown() && !tabViewManager.isHomePage()) {
                addressBarController.onScrolledToBottom();
            }
        }

        @Override
        public void onScrollDown() { // 向下滚动
            if (AppConfig.isFullScreen) {
                return;
            }
            if (contentFrame.isShown() && !tabViewManager.isHomePage()) {
                addressBarController.reset();

            }
        }
    };
    /**
     * 标题刷新的监听处理
     */
    private BrowserTab.UrlUpdateListener titleListener = new BrowserTab.UrlUpdateListener() {
        // Only the current tab's value reaches the address bar title. If the tab's URL is
        // bookmarked under a name equal to the URL itself, reAddToFav is called with the reported
        // value and the bookmark's parent folder. The in-page search bar is dismissed after every
        // update that gets past the null checks.
        @Override
        public void onUrlUpdate(String url, int index) {
            if (tabViewManager == null) {
                return;
            }
            if (index == tabViewManager.getCurrentIndex()) {
                addressBarController.updateTitle(url);
            }
            if (tabViewManager.getTabAt(index) == null) {
                return;
            }
            String newUrl = tabViewManager.getTabAt(index).getUrl();
            if (!TextUtils.isEmpty(newUrl) && bookmarkManager.isUrlExist(newUrl)) {
                BookmarkInfo temp = bookmarkManager.queryBookmarkInfoByUrl(newUrl);
                if (TextUtils.equals(temp.name, newUrl)) {
                    bookmarkManager.reAddToFav(url, newUrl, temp.parentId);
                }
            }
            searchBar.dismiss();
        }
    };
    /**
     * 快照显示处理
     */
    private BrowserTab.SnapshotListener snapshotListener = new BrowserTab.SnapshotListener() {
        // The null check drops snapshots that arrive after onDestroy has cleared tabViewManager.
        @Override
        public void onSnapshotReady(Bitmap favicon, int index) {
            if (tabViewManager == null) {
                return;
            }
            captureSnapshot(favicon, index);
        }
    };
    /**
     * 收藏回调处理
     */
    private SimpleCallback favoriteCallback = new SimpleCallback() {
        // Given to BrowserMenuPresenter. toggleBookmark would delete an existing bookmark, so the
        // already-bookmarked case is answered here with a toast and this path can only add one.
        @Override
        public void run() {
            if (BookmarkManager.getInstance().isUrlExist(TabViewManager.getInstance().getCurrentUrl())) {
                ToastHelper.getInstance().showShort(getResources().getString(R.string.fav_already));
            } else {
                toggleBookmark();
            }
        }
    };
    /**
     * 文件选择回调处理
     */
    private FileChooserCallback fileChooserListener = new FileChooserCallback() {
        // Keeps the WebView's callback and opens a system chooser limited to openable images; the
        // result comes back to onActivityResult under request code 1020, the value checked there.
        @Override
        public void onFileChosen(ValueCallback<Uri> callback) {
            fileChooserCallback = callback;
            Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
            chooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
            chooserIntent.setType("image/*");
            Intent intent = Intent.createChooser(chooserIntent, getString(R.string.choose_file));
            BrowserActivity.this.startActivityForResult(intent, 1020);
        }
    };
    /**
     * 底部菜单事件处理
     */
    private BrowserMenuListener browserMenuListener = new BrowserMenuPresenter(BrowserActivity.this, favoriteCallback);
    /**
     * 底部导航事件处理
     */
    private NavigationCallback navigationCallback = new NavigationCallback() {
        // Ad toasts are switched off before leaving the page; the keyboard and in-page search are
        // closed, find highlights cleared, and the address-bar icon refreshed for the page that is
        // now current.
        @Override
        public void goBack() {
            setAdBlockEnabled(false);
            hideKeyboardAndPanels();
            tabViewManager.goBack();
            hideToolbarMenu();
            webViewClient.clearMatches();
            captureSnapshot(getCurrentFavicon(), TabViewManager.getInstance().getCurrentIndex());
        }

        @Override
        public void onShareRequested() {
            shareCurrentPage();
            hideToolbarMenu();
        }

        // Unlike goBack, it leaves the keyboard and search bar alone, and tells the address bar
        // about the forward move unless in full screen.
        @Override
        public void goForward() {
            setAdBlockEnabled(false);
            tabViewManager.goForward();
            if (!AppConfig.isFullScreen) {
                addressBarController.onGoForward();
            }
            hideToolbarMenu();
            captureSnapshot(getCurrentFavicon(), TabViewManager.getInstance().getCurrentIndex());
        }

        @Override
        public void onMenuItemSelected() {
            browserMenuListener.handleMenuAction();
            hideToolbarMenu();
        }

        // On the home page with homePageShown true it only toasts; on the home page with
        // homePageShown false it collapses the bottom tab bar and resets the home tab label from
        // the card-news setting; on a web page it navigates the tab home and switches the address
        // bar to its home state.
        @Override
        public void goHome() {
            if (tabViewManager.isHomePage()) {
                if (homePageShown) {

                    ToastHelper.getInstance().showResId(R.string.already_on_home_page);

                } else {
                    bottomTabBar.collapse();
                    toolbarBottomController.updateHomeTabText(ConfigManager.getInstance()
                            .isCardNewsEnabled());
                }

            } else {
                tabViewManager.goHome();
                addressBarController.onHomePage();
            }
            refreshToolbar();
            hideToolbarMenu();
        }

        @Override
        public void showMultiWindow() {
            // Qualified with BrowserActivity.this so it calls the activity's own showMultiWindow
            // rather than recursing into this callback method.
            BrowserActivity.this.showMultiWindow();
            hideToolbarMenu();
            searchBar.dismiss();
        }

        @Override
        public void toggleMenu() {
            toggleToolbarMenu();
        }
    };

    /**
     * Detects the soft keyboard from the gap between the root view's height and the visible window
     * frame: with a root of 1800 px and a visible frame of 1000 px, the gap of 800 exceeds 1800 /
     * 3 = 600, so a showing bottom toolbar is cancelled; once the gap is small again, hideOverlay
     * is called unless in full screen. Registered in initView and removed in onDestroy.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            if (!contentFrame.isShown()) {
                return;
            }
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
            if (heightDiff > rootView.getRootView().getHeight() / 3) { // if more than 1/3 of the screen, its probably a keyboard...
                if (toolbarBottomController.isShowing()) {
                    toolbarBottomController.cancel();
                }
            } else if (!toolbarBottomController.isShowing()) {
                if (!AppConfig.isFullScreen) {
                    toolbarBottomController.hideOverlay();
                }
            }
        }
    };
    int counter = 0;

    /**
     * Returns null when no WebViewClient exists yet, when the client has no back/forward list, or
     * when that list has no current entry.
     */
    private WebHistoryItem getCurrentHistoryItem() {
        WebHistoryItem item = null;
        if (webViewClient != null) {
            WebBackForwardList list = webViewClient.getBackForwardList();
            if (list != null && list.getCurrentItem() != null) {
                item = list.getCurrentItem();
            }
        }
        return item;
    }

    /**
     * Null whenever getCurrentHistoryItem is null; callers pass the result straight to
     * captureSnapshot, which hands it to the address bar.
     */
    private Bitmap getCurrentFavicon() {
        WebHistoryItem item = getCurrentHistoryItem();
        if (item != null) {
            return item.getFavicon();
        }
        return null;
    }

    /**
     * 切换地址收藏状态：收藏或取消
     */
    private void toggleBookmark() {
        // Removes an existing bookmark at once; otherwise opens EditBookmarkActivity prefilled
        // with the current title and URL, with a slide-in transition and a statistics event, and
        // the bookmark is added from there.
        String url = TabViewManager.getInstance().getCurrentUrl();
        if (BookmarkManager.getInstance().isUrlExist(url)) {
            BookmarkManager.getInstance().deleteBookmarkByUrl(url);
        } else {
            Intent intent = new Intent(this, EditBookmarkActivity.class);
            intent.putExtra("name", TabViewManager.getInstance().getCurrentTitle());
            intent.putExtra("url", url);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            StatisticsReporter.onEvent("a21");
        }
    }

    /**
     * 处理Intent的调起
     */
    private void handleIntent() {
        // Called from initContent. A queued intent from onNewIntent takes priority; the intent the
        // activity was started with is processed only if handleLaunchIntent does not recognise the
        // queued one, or if none is queued.
        LogUtil.logInfo(LOG_TAG, "handleIntent");
        if (pendingIntent != null) {
            boolean handled = handleLaunchIntent(pendingIntent);
            pendingIntent = null;
            if (handled) {
                return;
            }
        }
        final Intent intent = getIntent();
        if (intent != null) {
            final String action = intent.getAction();
            // Web-search intents become a search URL, the saved-page action goes through
            // handleLaunchIntent, and any other intent opens something only when its GOTO_EXTRA is
            // non-empty.
            if (action != null && action.equals(Intent.ACTION_WEB_SEARCH)) {
                handleWebSearchIntent(intent);

            } else if (LOAD_SAVED_PAGE_ACTION.equals(action)) {
                handleLaunchIntent(intent);
            } else {
                final int from = intent.getIntExtra(TYPE_FROM_EXTRA, OPEN_MODE_0);
                final String url = intent.getStringExtra(GOTO_EXTRA);
                if (!TextUtils.isEmpty(url)) {
                    // prepareForIntent runs now, while the load itself is posted to rootView's
                    // message queue so it runs after initContent has finished.
                    tabViewManager.prepareForIntent();
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            openUrl(url, from);
                        }
                    });
                }
            }
        }
    }

    /**
     * 处理外部传入的Intent
     *
     * @param intent intent
     * @return boolean
     */
    private boolean handleLaunchIntent(final Intent intent) {
        // Returns true for a web search, a saved page, or any intent carrying GOTO_EXTRA (even an
        // empty one, in which case nothing opens); false for anything else, which lets
        // handleIntent fall back to getIntent().
        final String action = intent.getAction();
        if (action != null && action.equals(Intent.ACTION_WEB_SEARCH)) {
            handleWebSearchIntent(intent);
            return true;
        } else if (action != null && action.equals(LOAD_SAVED_PAGE_ACTION)) {
            String filePath = intent.getStringExtra(LOAD_SAVED_PAGE_DATA_EXTRA);
            LogUtil.logInfo(LOG_TAG, "filePath:" + filePath);
            // 载入本地保存的文件
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                String data = new String(FileUtils.readBytesSafe(new File(filePath)));
                tabViewManager.loadUrlWithExtras(filePath, data, OPEN_MODE_4, null, true);
            } else {
                tabViewManager.loadUrl("file://" + filePath, OPEN_MODE_0);
            }
            return true;
        } else if (intent.hasExtra(GOTO_EXTRA)) {
            try {
                // The address-bar icon is cleared before the new page loads; any failure here is
                // ignored so the URL still opens.
                addressBarController.setFavicon(null, TabViewManager.getInstance().getCurrentIndex());
            } catch (Throwable e) {
            }
            final int from = intent.getIntExtra(TYPE_FROM_EXTRA, OPEN_MODE_0);
            final String url = intent.getStringExtra(GOTO_EXTRA);
            if (!TextUtils.isEmpty(url)) {
                // 收到来自其他来源的打开页面请求
                if (Intent.ACTION_VIEW.equals(action)) {
                    StatisticsReporter.onEvent("a55");
                }
                if (tabViewManager == null) { // 尚未初始化时先初始化
                    initAppServices();
                    initContent();
                }
                if (rootView != null) {
                    // The load is posted so it runs after the current event. A URL starting with
                    // the prefix read from resources has the rest taken as a query and rebuilt
                    // with the current search engine, then opened with mode 5; if building fails,
                    // requestUrl stays null and mode 5 loads nothing. Afterwards a showing search
                    // frame is hidden without its animation flag.
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"))) {
                                String prefix = ForEverApp.getAppContext()
                                        .getString(R.string.url_google_hk);
                                if (!TextUtils.isEmpty(url) && url.startsWith(prefix)) {
                                    String query = url.substring(prefix.length());
                                    String requestUrl = null;
                                    try {
                                        requestUrl = SearchEngineManager.getInstance().buildSearchUrl(query);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    openUrl(requestUrl, OPEN_MODE_5);
                                } else {
                                    openUrl(url, from);
                                }
                            } else {
                                openUrl(url, from);
                            }
                            if (searchFrame != null && searchFrame.isShown()) {
                                searchFrame.hideSelf(false);
                            }
                        }
                    });
                }
            }
            return true;
        }
        return false;
    }

    /**
     * web搜索事件处理
     *
     * @param intent ing
     */
    private void handleWebSearchIntent(Intent intent) {
        // Reads SearchManager.QUERY and keeps at most its first 200 characters, so a 250-character
        // query keeps characters 0 to 199. An OutOfMemoryError while reading is reported to
        // analytics and the intent dropped. A non-empty query becomes a search-engine URL opened
        // with mode 5 from a posted runnable; an exception while building it is printed and
        // nothing opens.
        String query;
        try {
            query = intent.getStringExtra(android.app.SearchManager.QUERY);
            if (query != null && query.length() > 200) {
                query = query.substring(0, 200);
            }
        } catch (OutOfMemoryError e) {
            MobclickAgent.reportError(BrowserActivity.this, e);
            return;
        }
        if (!TextUtils.isEmpty(query)) {
            try {
                final String requestUrl = SearchEngineManager.getInstance().buildSearchUrl(query);
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(requestUrl)) {
                            openUrl(requestUrl, OPEN_MODE_5);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 隐藏底部提示
     */
    private void hideBottomTip() {
        // Fades the tip layout out and only when the animation ends removes the tip view and hides
        // the layout; showRecoverTip schedules this 5 s after adding the tip.
        Animation animation = AnimationUtils.loadAnimation(BrowserActivity.this, R.anim.tip_fade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 移除底部提示
                bottomTipLayout.removeView(bottomTipView);
                bottomTipLayout.setVisibility(View.GONE);
            }
        });
        bottomTipLayout.startAnimation(animation);
    }

    /**
     * Closes the soft keyboard and the in-page search bar together; used by back navigation, the
     * refresh notice and onBackPressed.
     */
    private void hideKeyboardAndPanels() {
        hideIM();
        searchBar.close();
    }

    /**
     * Caches the four singletons in fields; onDestroy releases the tab, delegate and history
     * managers and the bookmark observer through these same fields.
     */
    private void initManagers() {
        historyManager = HistoryManager.getInstance();
        bookmarkManager = BookmarkManager.getInstance();
        tabViewManager = TabViewManager.getInstance();
        webDelegateManager = AppComponentManager.getInstance();
    }

    /**
     * 初始化(夜间模式)遮罩布局
     */
    private void ensureCoverView() {
        // Created lazily on the first animated night-mode switch and reused afterwards.
        if (coverView == null) {
            coverView = new NightModeAnimator(this, rootView);
            coverView.findViews();
        }
    }

    /**
     * 初始化去图模式使用的布局
     */
    private void ensureLoadingView() {
        // Created lazily when an image mode is applied while resumed; this method only builds it
        // and its views.
        if (loadingView == null) {
            loadingView = new NoImageAnimator(this, rootView);
            loadingView.findViews();
        }
    }

    /**
     * Must run after initManagers, since it uses the cached tabViewManager and bookmarkManager
     * fields.
     */
    private void registerListeners() {
        ConfigManager.getInstance().addListener(this);
        tabViewManager.addTabEventListener(this);
        bookmarkManager.registerObserver(this);

    }

    /**
     * Runs only in privacy mode, once per initContent: clears cookies, the tab cache, and the
     * WebView's saved form data, HTTP-auth credentials and passwords, each only if present. An
     * exception is logged and skips the remaining steps.
     */
    private void clearPrivacyData() {
        if (ConfigManager.getInstance().isPrivacyMode()) {
            try {
                // 清除Cookies
                CookieHelper.clearAllCookies(this.getApplicationContext());
                tabViewManager.clearCache();
                // 清除密码和表单数据
                if (WebViewDatabase.getInstance(this.getApplicationContext()).hasFormData()) {
                    WebViewDatabase.getInstance(this.getApplicationContext().getApplicationContext()).clearFormData();
                }
                if (WebViewDatabase.getInstance(this.getApplicationContext()).hasHttpAuthUsernamePassword()) {
                    WebViewDatabase.getInstance(this.getApplicationContext().getApplicationContext()).clearHttpAuthUsernamePassword();
                }
                if (WebViewDatabase.getInstance(this.getApplicationContext()).hasUsernamePassword()) {
                    WebViewDatabase.getInstance(this.getApplicationContext().getApplicationContext()).clearUsernamePassword();
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
    }

    /**
     * Registered with RECEIVER_NOT_EXPORTED, so broadcasts from other apps are not delivered to
     * it; onDestroy unregisters it.
     */
    private void registerDownloadReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ellelio.browser.action_has_downloading_task");
        intentFilter.addAction("com.ellelio.browser.action_add_download_statistics");
        intentFilter.addAction("com.ellelio.browser.ACTION_DOWNLOAD_FOLDER_CHANGED");
        ContextCompat.registerReceiver(this, downloadReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Binds the ad-block service and starts async reloads of the JS fix rules and eye-mode styles,
     * at most once per activity. On the first call, from onCreate through initAppServices,
     * webViewClient is still null, so the manager reaches the client through the WebViewClientImpl
     * constructor in initDelegate instead.
     */
    private void initPreloadManager() {
        if (clientInitialized) {
            return;
        }
        preloadManager = new AdBlockServiceManager();
        preloadManager.bindAdBlockService(this);
        if (webViewClient != null) {
            webViewClient.setTabListener(preloadManager);
        }
        WebpageJsFixManager.getInstance().reloadRulesAsync();
        NightModeManager.getInstance().loadStyleFileAsync();
        clientInitialized = true;
    }

    /**
     * 当前是否横屏显示
     *
     * @return
     */
    private boolean isLandscape() {
        // Compares the sizes kept in AppConfig, which onConfigurationChanged refreshes before its
        // own isLandscape call; equal width and height count as portrait.
        return AppConfig.screenWidth > AppConfig.screenHeight;
    }

    /**
     * Runs applyEyeMode through ThreadManager.runOnUiThread, as the other preference handlers here
     * do.
     */
    private void applyEyeModeAsync(final int interval) {
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyEyeMode(interval);
            }
        });
    }

    /**
     * 处理全屏与退出和切换标题状态
     *
     * @param fullScreen
     */
    private void applyFullScreen(final boolean fullScreen) {
        // On the UI thread it sets the window's full-screen flag, then AppConfig.isFullScreen
        // before the layout update, since the scroll and layout listeners read that flag; finally
        // the helper enters or exits full screen and is given isResumed.
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SysUtils.setFullScreen(BrowserActivity.this, fullScreen);
                AppConfig.isFullScreen = fullScreen;
                updateFullscreenLayout(fullScreen);
                if (fullScreen) { // 进入全屏模式
                    fullScreenHelper.enterFullScreen(isResumed);
                } else { // 退出全屏模式
                    fullScreenHelper.exitFullScreen(isResumed);
                }
            }
        });
    }

    /**
     * 夜间模式设置
     *
     * @param on
     */
    private void applyNightMode(final boolean on) {
        // While resumed, the cover view runs the switch animation and colours change only in
        // onSwitchEnd; when the activity is not in front the change is applied at once.
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (on) {
                    if (isResumed) {
                        ensureCoverView();
                        coverView.switchToNight(new NightModeAnimator.NightModeListener() {
                            @Override
                            public void onSwitchStart() {
                            }

                            @Override
                            public void onSwitchEnd() {
                                applyNightModeInternal(true);
                            }
                        });
                    } else {
                        applyNightModeInternal(true);
                    }
                } else {
                    if (isResumed) {
                        ensureCoverView();
                        coverView.switchToDay(new NightModeAnimator.NightModeListener() {
                            @Override
                            public void onSwitchStart() {
                            }

                            @Override
                            public void onSwitchEnd() {
                                applyNightModeInternal(false);
                            }
                        });
                    } else {
                        applyNightModeInternal(false);
                    }
                }
            }
        });
    }

    /**
     * 显示正文图片设置
     *
     * @param mode
     */
    private void applyImageMode(final int mode) {
        // Mode 1 blocks images, mode 2 loads them only if Wi-Fi is connected at the moment this
        // runs, and mode 0 loads all; any other value only updates the menu. Each of the three
        // known modes creates the loading view when resumed.
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toolbarMenuView.setImageMode(mode);
                if (isResumed) {
                    switch (mode) {
                        case 2:
                        case 1:
                            ensureLoadingView();
                            break;
                        case 0:
                            ensureLoadingView();
                            break;
                        default:
                            break;
                    }
                }
                if (mode == 1) { // 去图
                    tabViewManager.setLoadsImages(false);
                } else if (mode == 2) { // wifi
                    tabViewManager.setLoadsImages(NetworkUtils.isWifiConnected(BrowserActivity.this));
                } else if (mode == 0) { // 全显示
                    tabViewManager.setLoadsImages(true);
                }
            }
        });
    }

    /**
     * 隐私模式设置
     *
     * @param isChecked
     */
    private void applyWindowMode(final boolean isChecked) {
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                multiWindowView.setPrivacyMode(isChecked, isResumed);
                toolbarBottomController.setPrivacyMode(isChecked);
            }
        });
    }

    /**
     * url跳转处理
     *
     * @param url  url
     * @param from 打开方式
     */
    private void openUrl(String url, int from) {
        // Opens with newSafeUrl false, so the extra Referer header that openUrlWithType can add
        // for mode 2 is never sent.
        openUrlWithType(url, from, false);
    }

    /**
     * 各种类型url跳转的处理
     *
     * @param url
     * @param from
     * @param newSafeUrl
     */
    private void openUrlWithType(String url, int from, boolean newSafeUrl) {
        // Refreshes the toolbar, then maps the caller's mode to a loading mode: 1 to 2, 2 to 1, 3
        // to 3, 5 to 0, 6 to 6, and 0 or any unknown value to 4. Mode 4 loads in place on the home
        // page and otherwise opens a new tab. A null url loads nothing in every case.
        refreshToolbar();
        switch (from) {
            case OPEN_MODE_1:
                if (url != null) {
                    tabViewManager.loadUrl(url, OPEN_MODE_2);
                }
                break;
            case OPEN_MODE_2:
                if (url != null) {
                    // With newSafeUrl set, mode 2 loads through loadUrlWithExtras with a fixed
                    // Referer header and no page data.
                    if (newSafeUrl) {
                        Map<String, String> newHeaders = new HashMap<String, String>();
                        newHeaders.put("Referer", "http://m.baidu.com/");
                        tabViewManager.loadUrlWithExtras(url, null, OPEN_MODE_1, newHeaders, false);
                    } else
                        tabViewManager.loadUrl(url, OPEN_MODE_1);
                }
                break;
            case OPEN_MODE_3:
                if (url != null) {
                    tabViewManager.loadUrl(url, OPEN_MODE_3);
                }
                break;
            case OPEN_MODE_4:
                if (url != null) {
                    if (tabViewManager.isHomePage()) {
                        tabViewManager.loadUrl(url, OPEN_MODE_4);
                    } else {
                        tabViewManager.openUrlInNewTab(url, false, true);
                    }
                }
                break;
            case OPEN_MODE_5:
                if (url != null) {
                    tabViewManager.loadUrl(url, OPEN_MODE_0);
                }
                break;
            case OPEN_MODE_6:
                if (url != null) {
                    tabViewManager.loadUrl(url, OPEN_MODE_6);
                }
                break;
            default:
                if (url != null) {
                    tabViewManager.loadUrl(url, OPEN_MODE_4);
                }
                break;
        }
    }

    /**
     * Order matters: views must exist before tabViewManager.init receives them, tabs are restored
     * before initDelegate installs the web clients, and handleIntent runs before activityReady
     * becomes true, so onNewIntent keeps queueing until this method ends. The recoverable-tabs
     * check is posted and shows the recover tip only when the manager calls back.
     */
    private void initContent() {
        initView();
        if (tabViewManager == null) {
            tabViewManager = TabViewManager.getInstance();
        }
        tabViewManager.init(fileChooserListener, webDelegateManager, ConfigManager.getInstance(), this,
                addressBarController.getAddressView(), scrollListener, searchFrame, navigationHelper,
                titleListener, snapshotListener, fullScreenHelper, bottomTabBar, editLogoView,
                progressListener);
        tabViewManager.restoreTabs();
        initDelegate();
        registerDownloadReceiver();
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (tabViewManager != null) {
                    tabViewManager.checkRecoverableTabs(new ActionCallback() {
                        @Override
                        public void onAction() {
                            showRecoverTip();
                        }
                    });
                }
            }
        });
        // The address bar starts with no URL, and the menu is set up for whichever page, home or
        // web, the restored tab is on.
        addressBarController.setUrl(null);
        toolbarMenuView.setHomePage(tabViewManager.isHomePage());
        toolbarMenuView.updateMenuItems(tabViewManager.isHomePage());
        // 清除隐私数据
        clearPrivacyData();
        handleIntent();
        activityReady = true;
    }

    /**
     * 全屏模式显示布局的处理
     *
     * @param fullScreen
     */
    private void updateFullscreenLayout(boolean fullScreen) {
        // In full screen the content frame and home-tab container lose their top margin and the
        // navigation bar collapses to height 0; outside it both are placed above the bottom
        // toolbar. The first call, from initView, uses cancel or hideOverlay on the bars; later
        // calls use reset or show, with the bottom toolbar falling back to cancel or hideOverlay
        // while not resumed. firstLayout is cleared at the end, so only the first call takes that
        // path.
        if (fullScreen) {
            // 全屏模式
            RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) contentFrame
                    .getLayoutParams();
            contentLayoutParams.topMargin = 0;
            contentFrame.setLayoutParams(contentLayoutParams);
            RelativeLayout.LayoutParams tabContainerParams = (RelativeLayout.LayoutParams) bottomTabBar.getContainer()
                    .getLayoutParams();
            tabContainerParams.topMargin = 0;
            bottomTabBar.getContainer().setLayoutParams(tabContainerParams);
            if (firstLayout) {
                // 第一次布局时，直接隐藏视图
                toolbarBottomController.cancel();
                addressBarController.cancel();
            } else {
                if (isResumed) {
                    // 隐藏工具栏
                    toolbarBottomController.reset();
                } else {
                    toolbarBottomController.cancel();
                }
                // 隐藏地址栏
                addressBarController.reset();
            }
            RelativeLayout.LayoutParams navigationParams = (RelativeLayout.LayoutParams) navigationBar.getLayoutParams();
            navigationParams.height = 0;
            navigationBar.setLayoutParams(navigationParams);
        } else {
            RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) contentFrame.getLayoutParams();
            contentLayoutParams.addRule(RelativeLayout.ABOVE, R.id.toolbar_bottom);
            contentFrame.setLayoutParams(contentLayoutParams);
            RelativeLayout.LayoutParams tabContainerParams = (RelativeLayout.LayoutParams) bottomTabBar.getContainer()
                    .getLayoutParams();
            tabContainerParams.addRule(RelativeLayout.ABOVE, R.id.toolbar_bottom);
            bottomTabBar.getContainer().setLayoutParams(tabContainerParams);
            if (firstLayout) {
                toolbarBottomController.hideOverlay();
                addressBarController.hideOverlay();
            } else {
                if (isResumed) {
                    toolbarBottomController.show();
                } else {
                    toolbarBottomController.hideOverlay();
                }
                addressBarController.show();
            }
        }
        // An open logo editor is told the new mode as well.
        if (editLogoView.isEditing()) {
            editLogoView.setFullScreen(fullScreen);
        }
        firstLayout = false;
    }

    /**
     * Sends an address-menu event with the type as its only parameter; empty or null types are
     * dropped.
     */
    private void reportAddressMenuStat(String type) {
        if (!TextUtils.isEmpty(type)) {
            LogUtil.logInfo(LOG_TAG, "sendUMStat---type:" + type);
            Map<String, String> map = new HashMap<String, String>();
            map.put("address_menu_type", type);
            StatisticsReporter.onEventWithParams("address_menu", map);
        }
    }

    /**
     * Toggles the ad-block toast on the client; nothing happens when webViewClient is null or not
     * a WebViewClientImpl. Enabled in onResume and disabled in onPause and before back or forward
     * navigation.
     */
    private void setAdBlockEnabled(boolean enabled) {
        if (webViewClient instanceof WebViewClientImpl) {
            ((WebViewClientImpl) webViewClient).setAdToastEnabled(enabled);
        }
    }

    /**
     * Logs the tip text always but toasts it only while resumed.
     */
    private void showTip(int tipsId) {
        LogUtil.logDebug(LOG_TAG, "tips=====" + getString(tipsId));
        if (isResumed) {
            ToastHelper.getInstance().showShort(getString(tipsId));
        }
    }

    /**
     * 显示底部恢复已关闭页面的提示
     */
    private void showRecoverTip() {
        // Builds the recover-closed-page tip, adds it to bottomTipLayout and wires both buttons to
        // onClick. The layout becomes visible after 500 ms and hideBottomTip fades it out after
        // 5000 ms, so it stays up about 4.5 s unless dismissed. In night mode the tip background
        // is darkened and the recover button dimmed.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        bottomTipView = LayoutInflater.from(this).inflate(R.layout.view_bottom_tip, null);
        bottomTipView.setLayoutParams(params);
        bottomTipView.setBackgroundColor(getResources().getColor(R.color.recover_tip_bg));

        bottomTipText = bottomTipView.findViewById(R.id.tv_bottom_tip);
        bottomTipSetting = bottomTipView.findViewById(R.id.tv_bottom_tip_setting);
        bottomTipClose = bottomTipView.findViewById(R.id.tv_bottom_tip_close);
        bottomTipText.setText(getResources().getString(R.string.recover_closed_page));
        bottomTipSetting.setText(getResources().getString(R.string.recover));
        bottomTipSetting.setOnClickListener(this);
        bottomTipClose.setOnClickListener(this);
        // 添加到底部提示
        bottomTipLayout.addView(bottomTipView);
        //延时显示
        ThreadManager.postOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                bottomTipLayout.setVisibility(View.VISIBLE);
            }
        }, 500L);
        StatisticsReporter.onEvent("a43");
        //动画消失
        ThreadManager.postOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                hideBottomTip();
            }
        }, 5000L);
        if (ConfigManager.getInstance().getNightMode()) {
            findViewById(R.id.bottom_tip).setBackgroundResource(R.color.night_black_26);
            bottomTipSetting.setAlpha(NightModeManager.dimAlpha);
        }
    }

    /**
     * 多窗口管理界面逻辑处理
     */
    private void showMultiWindow() {
        LogUtil.logInfo(LOG_TAG, "multi tabview");
        // The blurred background is captured first so it reflects the screen before the
        // multi-window view covers it; the view handed to prepare is the home tab container on the
        // home page and the content frame on a web page.
        captureBlurredBackground();
        if (tabViewManager.isHomePage()) {
            multiWindowView.prepare(tabViewManager, blurredBackground, isLandscape(), bottomTabBar
                    .getContainer());
        } else {
            multiWindowView.prepare(tabViewManager, blurredBackground, isLandscape(), contentFrame);
        }
        multiWindowView.show();
    }

    /**
     * 设置护眼模式
     *
     * @param interval 护眼模式值
     */
    private void applyEyeMode(int interval) {
        // Eye mode and night mode both write to the tab manager and then call applySettings.
        tabViewManager.setEyeMode(interval);
        tabViewManager.applySettings();
    }

    /**
     * Does the colour switch for every component with no animation; applyNightMode calls it after
     * the cover animation or directly, and initView calls it at start-up when night mode is
     * already on.
     */
    private void applyNightModeInternal(boolean on) {
        tabViewManager.setNightMode(on);
        tabViewManager.applySettings();
        bottomTabBar.setNightMode(on);
        toolbarMenuView.setNightMode(on);
        addressBarController.setNightMode(on);
        searchFrame.setNightMode(on);
        quickInputView.setNightMode(on);
        toolbarBottomController.setNightMode(on);
        if (on) { // 夜间模式
            rootView.setBackgroundResource(R.color.night_black_25);
            rootView.findViewById(R.id.toolbar_bottom).setBackgroundResource(R.color.night_black_25);
            quickInputView.setBackgroundResource(R.color.night_black_25);
        } else {
            quickInputView.setBackgroundResource(R.color.quick_input_view_background_color);
            rootView.setBackgroundResource(R.color.rl_search_bg_color);
            rootView.findViewById(R.id.toolbar_bottom).setBackgroundResource(R.drawable.navigation_bottom_bg);
        }
    }

    /**
     * Creates the WebViewClient and WebChromeClient wrappers, a download delegate, a page loader
     * and a long-press listener, and registers them all on AppComponentManager; webViewClient is
     * first assigned here.
     */
    private void initDelegate() {
        DownloadDelegateImpl downloadDelegate = new DownloadDelegateImpl();
        WebViewClientImpl client = new WebViewClientImpl(this, preloadManager, historyManager, scrollListener,
                addressBarController.getTitleBar());
        client.bindActivity(this);
        webViewClient = client;
        webDelegateManager.setDownloadDelegate(downloadDelegate);
        webDelegateManager.setPageLoader(new TabLoadHandler());
        webDelegateManager.setWebViewClient(webViewClient);
        webChromeClient = new WebChromeClientImpl(this);
        webDelegateManager.setWebChromeClient((WebChromeClientImpl) webChromeClient);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // One listener serves both long clicks and touches, and gets the screen size in pixels
        // read from the display metrics just above.
        TabViewOnLongClickListener longClickListener = new TabViewOnLongClickListener(this, screenWidth, screenHeight,
                rootView);
        webDelegateManager.setLongClickListener(longClickListener);
        webDelegateManager.setTouchListener(longClickListener);
    }

    /**
     * Binds every view and controller from the layout. Construction follows dependencies:
     * searchFrame before the toolbar and address-bar controllers that take it, both controllers
     * before fullScreenHelper.bind, and every view read by updateFullscreenLayout before it runs.
     * The toolbar menu is inflated after 3 s unless toggleToolbarMenu has already done it.
     */
    private void initView() {
        // Menu state is seeded from the saved image, night and privacy settings.
        MenuStateProvider menuState = new MenuStateProvider(ConfigManager.getInstance().getImageMode(),
                ConfigManager.getInstance().getNightMode(), ConfigManager.getInstance().isPrivacyMode(), 0);
        rootView = findViewById(R.id.root);
        toolbarMenuView = findViewById(R.id.toolbar_menu_view);
        toolbarMenuView.init(browserMenuListener, menuState);
        searchFrame = findViewById(R.id.search_frame);
        toolbarBottomController = new ToolbarBottomController(this, navigationCallback, searchFrame, toolbarMenuView);
        toolbarBottomController.init(browserMenuListener, menuState);
        multiWindowView = findViewById(R.id.multi_window_view);
        addFavMenuView = findViewById(R.id.addfav_view);
        contentFrame = findViewById(R.id.content_frame);
        bottomTabBar = new HomeTabView(rootView, this);
        quickInputView = findViewById(R.id.quick_input);
        searchFrame.init(this, quickInputView);
        addressBarController = new AddressBarController(this, contentFrame, searchFrame);
        addressBarController.init();
        searchBar = new SearchBar(this, this, contentFrame);
        multiWindowCount = findViewById(R.id.multiwindow_size);
        fullScreenHelper = new FullScreenHelper(this);
        fullScreenHelper.bind(toolbarBottomController, addressBarController, searchBar);
        navigationBar = findViewById(R.id.browser_navigation_bar);
        navigationHelper = new SlideNavController(this);
        editLogoView = findViewById(R.id.editlogo_view);
        bottomTipLayout = findViewById(R.id.rl_bottom_tip);
        updateFullscreenLayout(AppConfig.isFullScreen);
        refreshToolbar();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        // 延时加载菜单
        Runnable inflateMenuTask = new Runnable() {
            @Override
            public void run() {
                try {
                    if (!toolbarMenuView.isInflated()) {
                        toolbarMenuView.inflate();
                        toolbarMenuView.setHomePage(tabViewManager.isHomePage());
                        toolbarMenuView.updateMenuItems(tabViewManager.isHomePage());
                    }
                } catch (Throwable t) {
                }
            }
        };
        // Night colours are applied directly here, without the cover animation.
        if (ConfigManager.getInstance().getNightMode()) {
            applyNightModeInternal(true);
        }
        ThreadManager.postOnUiThreadDelayed(inflateMenuTask, 3000L);
    }

    /**
     * Writes the display size, density and three dimension resources to the debug log; it changes
     * no state.
     */
    private void logDisplayMetrics() {
        // 得到显示屏宽高
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        float density = dm.density;
        int densityDpi = dm.densityDpi;
        LogUtil.logDebug("DisplayMetrics", "width = " + screenWidth);
        LogUtil.logDebug("DisplayMetrics", "height = " + screenHeight);
        LogUtil.logDebug("DisplayMetrics", "density = " + density);
        LogUtil.logDebug("DisplayMetrics", "densityDpi = " + densityDpi);
        float test = getResources().getDimension(R.dimen.test);
        float v_w = getResources().getDimension(R.dimen.width);
        float v_h = getResources().getDimension(R.dimen.height);
        LogUtil.logDebug("DisplayMetrics", "test = " + test);
        LogUtil.logDebug("DisplayMetrics", "v_w = " + v_w);
        LogUtil.logDebug("DisplayMetrics", "v_h = " + v_h);
    }

    /**
     * Starts ConfigUpdateTask on a worker thread 8 s after start-up; each saved file is dispatched
     * by name to the component that reads it, and other names are ignored.
     */
    private void scheduleRuleUpdate() {
        FileDownloadListener listener = new FileDownloadListener() {
            @Override
            public void onFileSaved(String name, File file) {
                LogUtil.logInfo("pwd", "fileName is :" + name);
                // The whole file is read and passed as text to NativeManager.initNativeQueryData.
                if (name.equals("topws.txt") && file.exists()) {
                    LogUtil.logInfo(LOG_TAG, "reinit history preset data");
                    byte[] data = FileUtils.readBytesSafe(file);
                    NativeManager.initNativeQueryData(0, new String(data));
                } else if (name.equals("urlRule.dat") || name.equals("cssRule.dat")) {
                    // URL and CSS rule files bind the ad-block service if that has not happened
                    // yet; otherwise the running service is told which rule file changed, and any
                    // failure is ignored.
                    if (!clientInitialized) {
                        initPreloadManager();
                    } else {
                        try {
                            preloadManager.getService().updateRuleFile(name);
                        } catch (Throwable t) {
                        }
                    }
                } else if (name.equals("jsrules.dat")) {// JS脚本规则
                    WebpageJsFixManager.getInstance().reloadRulesAsync();
                } else if (name.equals("eyemode.dat")) {
                    NightModeManager.getInstance().loadStyleFileAsync();
                } else if (name.equals("cardnav.dat")) {// 金刚区
                    CardNavigateManager.getInstance().reloadAsync();
                }
            }
        };
        ThreadManager.postOnWorkerThreadDelayed(new ConfigUpdateTask(listener), 8000L);
    }

    /**
     * Chooses the address-bar icon: the search engine's icon when the current history entry's URL
     * is one SearchEngineManager has history for, otherwise the given favicon for the tab at
     * index. Does nothing without a back/forward list; errors are swallowed.
     */
    private void captureSnapshot(Bitmap favicon, int index) {
        if (webViewClient.getBackForwardList() != null) {
            try {
                WebHistoryItem currentItem = webViewClient.getBackForwardList().getCurrentItem();
                if (currentItem != null && SearchEngineManager.getInstance().hasHistoryFor(currentItem.getUrl())) {
                    addressBarController.setSearchEngineIcon(ConfigManager.getInstance().getSearchEngine());
                } else {
                    addressBarController.setFavicon(favicon, index);
                }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Runs the update check on a worker thread after 1.5 s; backCallback lets it ask whether the
     * home page is in front.
     */
    private void checkUpdate() {
        UpdateHandler updateHandler = new UpdateHandler(this);
        ThreadManager.postOnWorkerThreadDelayed(new UpdateChecker(updateHandler, true, backCallback), 1500L);
    }

    /**
     * Hides the menu only when visible, so every navigation action can call it unconditionally.
     */
    private void hideToolbarMenu() {
        if (toolbarMenuView.getVisibility() == View.VISIBLE) {
            toolbarMenuView.hide();
        }
    }

    /**
     * Inflates the menu on first use if the delayed inflate in initView has not run yet, then
     * shows it with items set for home or web page.
     */
    private void toggleToolbarMenu() {
        if (toolbarMenuView.isShown()) {
            toolbarMenuView.hide();
        } else {
            if (!toolbarMenuView.isInflated()) {
                toolbarMenuView.inflate();
                toolbarMenuView.setHomePage(tabViewManager.isHomePage());
                toolbarMenuView.updateMenuItems(tabViewManager.isHomePage());
            }
            toolbarMenuView.show();
        }
    }

    /**
     * Runs in onCreate before setContentView, and again from handleLaunchIntent when
     * tabViewManager is null. The legacy icon database is opened only on API 18 and below.
     */
    private void initAppServices() {
        initPreloadManager();
        initManagers();
        registerListeners();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            WebIconDatabase.getInstance().open(getDir("icons", 0).getPath());
        }
        checkUpdate();
        scheduleRuleUpdate();
    }

    public boolean isHomePageShown() {
        return homePageShown;
    }

    /**
     * 底部标签隐藏
     */
    public void hideBottomBar() {
        bottomTabBar.collapse();
    }

    /** 查找下一个 */
    @Override
    public void onShow() {
        // Hides the keyboard before moving between matches; onHide does the same in the other
        // direction. Both do nothing before initDelegate.
        if (webViewClient != null) {
            hideIM();
            webViewClient.findNext(true);
        }
    }

    /** 查找上一个 */
    @Override
    public void onHide() {
        if (webViewClient != null) {
            hideIM();
            webViewClient.findNext(false);
        }
    }

    @Override
    public void putIntPref(final String key, final int value) {
        // Dispatches integer settings by key: font size, eye mode, image mode, the ad-block
        // counter toast and the search engine; unknown keys are ignored.
        if (key.equals("FONT_SIZE")) {// 文字大小
            ThreadManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tabViewManager.setFontSize(value);
                }
            });
        } else if (key.equals("EYE_MODE")) {// 护眼模式
            applyEyeModeAsync(value);
        } else if (key.equals("ENABLE_IMG")) {// 显示正文图片的设置：不显示，仅WiFi，全部显示
            applyImageMode(value);
        } else if (key.equals("AD_BLOCKED_COUNT")) {//广告屏蔽计数器显示
            // The counter toast appears only when ad-block tips are enabled, and its action button
            // turns those tips off.
            boolean isShow = ConfigManager.getInstance().isAdBlockTipEnabled();
            if (isShow) {
                String resultTip = String.format(getResources().getString(R.string.setting_ad_block_count), value);
                ToastHelper.getInstance().showWithClickAction(resultTip, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConfigManager.getInstance().applyAdBlockTip(false);
                    }
                }, getString(R.string.never_mind_block_tip), getResources()
                        .getColor(R.color.ad_block_not_tip_color));
            }
        } else if (key.equals("SEARCH_ENGINE")) {
            // Either view may still be null, since the config listener is registered in
            // initAppServices before initView runs.
            if (searchFrame != null) {
                searchFrame.setSearchEngine(value);
            }
            if (addressBarController != null) {
                addressBarController.setSearchEngineIcon(ConfigManager.getInstance().getSearchEngine());
            }
        }
    }

    @Override
    public void putStringPref(String key, String data) {
        // ON_PAGE_STARTED carries the URL being loaded: a plain URL that is neither a search URL
        // nor one with search history gets the default icon unless it matches the current URL, and
        // every other value gets the search engine's icon.
        if (key.equals("search_key_changed")) {
            searchFrame.setSearchKey(data);
        } else if (key.equals("ON_PAGE_STARTED")) {
            if (searchBar != null && searchBar.isVisible()) {
                searchBar.dismiss();
            }
            try {
                if (UrlUtils.isUrl(data) && !SearchEngineManager.getInstance().hasHistoryFor(data)
                        && !SearchEngineManager.getInstance().isSearchUrl(data)) {
                    if (!HistoryUtils.isSameUrl(TabViewManager.getInstance().getCurrentUrl(), data)) {
                        addressBarController.setFavicon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_default), TabViewManager.getInstance().getCurrentIndex());
                    }

                } else {
                    addressBarController.setSearchEngineIcon(ConfigManager.getInstance().getSearchEngine());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the address bar and opens the in-page search bar with input focus.
     */
    public void showPageSearch() {
        addressBarController.cancel();
        searchBar.show();
        searchBar.requestInputFocus(true);
    }

    @Override
    public void onHomePageSearchStart() {
        // The flag and the bottom controller are updated together, so goHome and back presses see
        // the same state as the toolbar.
        homePageShown = false;
        toolbarBottomController.setHomePageShown(false);
    }

    /** 关闭页内查找 */
    @Override
    public void onRefresh() {
        // Hides the keyboard and the address-bar overlay and clears highlights; each step is
        // skipped while its object is not yet created.
        hideIM();
        if (addressBarController != null) {
            addressBarController.hideOverlay();
        }
        if (webViewClient != null) {
            webViewClient.clearMatches();
        }
    }

    @Override
    public void onItemChanged(int actionType, String url, boolean setMobileUserAgent) {
        // setMobileUserAgent is passed on as the newSafeUrl flag, which only changes how mode 2
        // loads.
        openUrlWithType(url, actionType, setMobileUserAgent);
    }

    public void refreshAddressBar() {
        // Refreshes the bookmark state for the current URL, falling back to the address bar's text
        // when the tab has no URL yet.
        if (tabViewManager != null && tabViewManager.getCurrentTab() != null) {
            String realUrl = tabViewManager.getCurrentUrl();
            String finalUrl = (realUrl == null || realUrl.isEmpty()) ? addressBarController.urlText.getText().toString() : realUrl;
            addressBarController.refreshFavState(finalUrl);
        }
    }

    @Override
    public void onHomePageSearchEnd() {
        homePageShown = true;
        toolbarBottomController.setHomePageShown(true);
    }

    @Override
    public void notifyBookmarkChanged(final int tips, final List<BookmarkInfo> data, final boolean flag) {
        // The refresh is posted to the UI thread; flag decides whether the tip string is also
        // toasted.
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshAddressBar();
                if (flag) {
                    showTip(tips);
                }
            }
        });
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onUrlChanged(String url) {
        // Clears previous matches and searches the page for the given text. From Jelly Bean on,
        // the count shown is one-based: 5 matches with ordinal 2 active show as 3 of 5, and no
        // matches show 0 of 0.
        webViewClient.clearMatches();
        // 关键词索引
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webViewClient.findAllAsync(url, new WebView.FindListener() {
                @Override
                public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches,
                                                 boolean isDoneCounting) {
                    if (isDoneCounting) {
                        searchBar.updateResultCount(numberOfMatches == 0 ? 0
                                : activeMatchOrdinal + 1, numberOfMatches);
                    }
                }
            });
        } else {
            webViewClient.findAllAsync(url, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1020 returns the image picked through fileChooserListener: the URI on success,
        // null on cancel or missing data, delivered once before the callback is dropped. Request
        // 12 is forwarded to the upload helper held by FileUtils, which is released afterwards.
        if (requestCode == 1020) {
            if (fileChooserCallback != null) {
                fileChooserCallback.onReceiveValue(resultCode == RESULT_OK && data != null ? data.getData() : null);
                fileChooserCallback = null;
            }
        } else if (requestCode == 12) {
            FileChooser fileChooser = FileUtils.getUploadHelper();
            if (fileChooser != null) {
                fileChooser.onActivityResult(requestCode, resultCode, data);
                FileUtils.releaseUploadHelper();
            }
        }
        LogUtil.logDebug("", "requestCode = " + requestCode);
        LogUtil.logDebug("", "resultCode = " + resultCode);
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost thing first: H5 video full screen, search frame, menu,
        // multi-window view, bookmark menu, logo editor, in-page search, then the page. Only on
        // the home page with no back history does it ask to exit, or collapse the bottom bar when
        // homePageShown is false. Exceptions are logged rather than propagated.
        try {
            if (H5FullScreenManager.getInstance().isFullScreen()) {
                H5FullScreenManager.getInstance().dismissFullScreen();
            } else if (searchFrame != null && searchFrame.isShown()) {
                searchFrame.hideSelf(true);
            } else if (toolbarMenuView != null && toolbarMenuView.isShown()) {
                toolbarMenuView.hide();
            } else if (multiWindowView != null && multiWindowView.isShown()) {
                multiWindowView.hide();
            } else if (addFavMenuView != null && addFavMenuView.isDataSet() && addFavMenuView.isShown()) {
                addFavMenuView.hide();
            } else if (editLogoView != null && editLogoView.isShown()) {
                editLogoView.exitEdit();
            } else if (searchBar != null && searchBar.isOpen()) {
                hideKeyboardAndPanels();
            } else if (tabViewManager != null) {
                if (tabViewManager.isHomePage() && tabViewManager.getCurrentTab() != null && !tabViewManager.getCurrentTab().canGoBack()) {
                    if (homePageShown) { // 显示首页
                        new ExitHandler().confirmExit(this);
                    } else {
                        bottomTabBar.collapse();
                        toolbarBottomController.updateHomeTabText(ConfigManager.getInstance().isCardNewsEnabled());
                    }
                } else {
                    setAdBlockEnabled(false);
                    tabViewManager.goBack();
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        // Recover removes the tip and reopens the last closed URL with mode 0, which loads with
        // mode 4; close only removes it. Each sends its own statistics event.
        switch (v.getId()) {
            case R.id.tv_bottom_tip_setting:
                bottomTipLayout.removeView(bottomTipView);
                bottomTipLayout.setVisibility(View.GONE);
                addressBarController.setFavicon(null, TabViewManager.getInstance().getCurrentIndex());
                openUrl(TabViewManager.getInstance().lastClosedUrl, OPEN_MODE_0);
                StatisticsReporter.onEvent("a44");
                break;
            case R.id.tv_bottom_tip_close:
                // 移除底部提示
                bottomTipLayout.removeView(bottomTipView);
                bottomTipLayout.setVisibility(View.GONE);
                StatisticsReporter.onEvent("a45");
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (H5FullScreenManager.getInstance().isFullScreen()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // 得到显示屏宽高
        DisplayMetrics dm = getResources().getDisplayMetrics();
        AppConfig.screenWidth = dm.widthPixels;
        AppConfig.screenHeight = dm.heightPixels;
        if (searchFrame != null) {
            searchFrame.onConfigurationChanged();
        }
        if (toolbarBottomController != null) {
            toolbarBottomController.onConfigurationChanged();
        }
        if (toolbarMenuView != null && toolbarMenuView.isInflated()) {
            toolbarMenuView.onConfigurationChanged();
        }

        if (multiWindowView != null) {
            boolean isLandscape = isLandscape();
            multiWindowView.onOrientationChanged(isLandscape, blurredBackground);
        }
        if (navigationHelper != null) {
            navigationHelper.onConfigurationChanged();
        }

        if (fullScreenHelper != null) {
            fullScreenHelper.onConfigurationChanged();
        }

        if (bottomTabBar != null) {
            bottomTabBar.onConfigurationChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset first so onNewIntent queues intents until initContent finishes.
        activityReady = false;
        app = ForEverApp.getInstance();
        DeviceIdentity.fetchOaid();
        if (AppConfig.screenWidth > AppConfig.screenHeight) {// 水平模式
            resetScreenSize();
        }
        // Swipe back/forward: the screen edge where a swipe may start, and the distance that counts
        AppConfig.swipeEdgeWidth = DensityUtils.dp2px(app, 24);
        AppConfig.statusBarHeight = DensityUtils.dp2px(app, 60);
        initAppServices();
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            setContentView(R.layout.activity_browser_19);
        } else {
            setContentView(R.layout.activity_browser);
        }
        initContent();
        ThreadManager.postOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                AppConfig.touchSlop = ViewConfiguration.get(app)
                        .getScaledTouchSlop();
            }
        }, 1000L);
    }

    @Override
    protected void onDestroy() {
        ThreadManager.cancelAll();
        try {
            // Wrapped so a failure, such as rootView still being null, does not stop the rest of
            // the teardown.
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
        } catch (Throwable t) {
        }
        FileUtils.cancelUpload();
        FileUtils.releaseUploadHelper();
        if (tabViewManager != null) {
            tabViewManager.removeTabEventListener(this);
            tabViewManager.destroy();
            tabViewManager = null;
        }
        if (webViewClient != null) {
            webViewClient.setScrollListener(null);
            webViewClient = null;
        }
        if (webDelegateManager != null) {
            webDelegateManager.destroy();
            webDelegateManager = null;
        }
        if (historyManager != null) {
            historyManager.destroy();
            historyManager = null;
        }
        if (bookmarkManager != null) {
            bookmarkManager.unregisterObserver(this);
            bookmarkManager = null;
        }
        if (multiWindowView != null) {
            multiWindowView.destroy();
        }
        ConfigManager.getInstance().removeListener(this);
        if (preloadManager != null) {
            preloadManager.unbindAdBlockService(this);
            preloadManager = null;
        }
        if (bottomTabBar != null) {
            bottomTabBar.destroy();
        }
        if (toolbarMenuView != null) {
            toolbarMenuView.destroy();
        }
        if (toolbarBottomController != null) {
            toolbarBottomController.destroy();
        }
        if (blurredBackground != null && !blurredBackground.isRecycled()) {
            blurredBackground.recycle();
        }
        if (downloadReceiver != null) {
            try {
                // unregisterReceiver throws when the receiver was never registered, so the call is
                // wrapped and the error ignored.
                unregisterReceiver(downloadReceiver);
            } catch (Throwable e) {
            }
        }
        ThreadManager.getMainHandler().removeCallbacksAndMessages(null);
        PermissionUtils.release();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.logInfo(LOG_TAG, "onNewIntent");
        if (intent != null) {
            if (!activityReady) {
                pendingIntent = intent;
            } else
                handleLaunchIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        // Pauses the tabs and ad toasts; with isResumed false, mode changes apply without their
        // animations.
        super.onPause();
        isResumed = false;
        TabViewManager.getInstance().onPause();
        setAdBlockEnabled(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // bottomTabBar.refresh is posted so it runs after onResume returns.
        super.onResume();
        isResumed = true;
        if (rootView != null) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    bottomTabBar.refresh();
                }
            });
        }
        TabViewManager.getInstance().onResume();
        setAdBlockEnabled(true);
        PermissionUtils.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.logWarn(LOG_TAG, "ACTION_DOWN");
                toolbarBottomController.onTouchDown(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                return toolbarBottomController.onTouchMove(event);
            case MotionEvent.ACTION_UP:
                LogUtil.logWarn(LOG_TAG, "ACTION_UP");
                return toolbarBottomController.onTouchUp(event);
        }
        return false;
    }

    @Override
    public void onTabSelected(int index) {
        if (bottomTabBar != null) {
            bottomTabBar.selectTab(index);
        }
    }

    protected void shareCurrentPage() {
        ShareUtils.shareUrl(this, TabViewManager.getInstance().getCurrentTitle(), TabViewManager.getInstance().getCurrentUrl());
    }

    @Override
    public void onUrlChanged(final String url, int viewId, final boolean silent) {
        if (viewId == tabViewManager.getCurrentIndex()) {
            ThreadManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.logInfo("readMode", "notifyUrlChanged call setReadModeStatus(2);");
                    if (!AppConfig.isFullScreen && !silent && !tabViewManager.isHomePage()) {
                        addressBarController.animateShow(true);
                    }
                    if (!silent) {
                        if (tabViewManager != null) {
                            addressBarController.setUrl(url);
                            toolbarMenuView.setHomePage(tabViewManager.isHomePage());
                            toolbarMenuView.updateMenuItems(tabViewManager.isHomePage());
                        }
                    }
                    if (tabViewManager != null && tabViewManager.getCurrentTab() != null) {
                        toolbarBottomController.updateState(tabViewManager.isHomePage(), tabViewManager.getCurrentTab().isLoading(), tabViewManager.getCurrentTab().canGoForward(), tabViewManager.getCurrentTab().canGoBack());
                    }

                    refreshAddressBar();
                }
            });
            if (!silent) {
                tabViewManager.saveTabs();
            }
        }
        LogUtil.logDebug("", "---------notifyUrlChanged(final String url,");
    }

    /**
     * 底部标签显示
     */
    public void showBottomBar() {
        bottomTabBar.expand();
    }

    /** The home page's feeds redraw in the current night mode. */
    public void updateAllImgModeAndNightModeForFeeds() {
        bottomTabBar.setNightMode(ConfigManager.getInstance().getNightMode());
    }

    /** The express ad a Baidu news feed shows in its ad slots: the browser loads none. */
    public NativeExpressADView getBIAdView() {
        return null;
    }

    @Override
    public void onTabSwitched(final String url, int newTabIndex) {
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                multiWindowCount.setText(String.valueOf(tabViewManager.getTabCount()));
                refreshToolbar();
                toolbarBottomController.updateState(tabViewManager.isHomePage(), tabViewManager.getCurrentTab().isLoading(), tabViewManager.getCurrentTab().canGoForward(), tabViewManager.getCurrentTab().canGoBack());
                toolbarMenuView.setHomePage(tabViewManager.isHomePage());
                toolbarMenuView.updateMenuItems(tabViewManager.isHomePage());
                // 如果是首页
                if (tabViewManager.isHomePage()) {
                    addressBarController.onHomePage();
                    wasHomePage = true;
                } else {
                    if (!AppConfig.isFullScreen) {
                        if (wasHomePage) { // 之前是首页
                            addressBarController.showAddressBarView();
                        } else {//之前不是首页
                            addressBarController.animateShow(true);
                        }
                        if (tabViewManager.getCurrentTab().getProgress() >= 100) {//页面已经加载完
                            addressBarController.hideProgress();
                        } else {
                            addressBarController.showProgress();
                        }
                        LogUtil.logInfo("BrowserActivity", "get progress=" + tabViewManager.getCurrentTab().getProgress());
                    }
                    addressBarController.setUrl(url);
                    addressBarController.refresh();
                    wasHomePage = false;
                }
            }
        });
        tabViewManager.saveTabs();
    }

    public void refreshToolbar() {
        toolbarBottomController.refresh();
    }

    @Override
    public void putBoolPref(String key, boolean value) {
        if (key.equals("ENABLE_NIGHT_MODE")) {// 夜间模式
            applyNightMode(value);
        } else if (key.equals("ENABLE_FULL_SCREEN")) {// 全屏模式
            applyFullScreen(value);
        } else if (key.equals("PRIVACY_MODE")) {// 隐私模式
            applyWindowMode(value);
        } else if (key.equals("IS_AD_TOAST")) {
            setAdBlockEnabled(value);
        } else if (key.equals("HIDE_IM")) {
            hideIM();
        } else if (key.equals(BrowserConstants.KEY_REFRESH_NOTICE)) {
            captureSnapshot(getCurrentFavicon(), TabViewManager.getInstance().getCurrentIndex());
            webViewClient.clearMatches();
            hideKeyboardAndPanels();
        } else if (key.equals(BrowserConstants.KEY_UPDATE_NOTICE)) {
            try {
                addressBarController.setFavicon(null, TabViewManager.getInstance().getCurrentIndex());
            } catch (Throwable t) {
            }
        } else if (key.equals("CARD_NEWS_ENABLE")) {
            toolbarBottomController.updateHomeTabText(value);
        }
    }

    /**
     * Captures rootView with blurRatio (0.07) as both ratio arguments in RGB_565, then passes it
     * to ImageBlurHelper.blur with 4 and logs how long the blur took.
     */
    public void captureBlurredBackground() {
        blurredBackground = BitmapLoader.captureView(rootView,
                blurRatio, blurRatio, Bitmap.Config.RGB_565);
        long startTime = System.currentTimeMillis();
        blurredBackground = ImageBlurHelper.blur(this, blurredBackground, 4);
        long blurTime = (System.currentTimeMillis() - startTime);
        LogUtil.logInfo(LOG_TAG, "Blur time:" + String.valueOf(blurTime));
    }

    /**
     * Only selection is handled for the tab segment; unselect, reselect and double tap are left
     * empty.
     */
    @Override
    public void onTabUnselected(int index) {

    }

    @Override
    public void onTabReselected(int index) {

    }

    @Override
    public void onDoubleTap(int index) {

    }
}
