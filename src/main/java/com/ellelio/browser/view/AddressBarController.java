/*
 * Drives the browser's top address bar. init looks up the views from the activity and wires their
 * clicks. The other methods show, hide or collapse the bar, swap the refresh and stop buttons, and
 * set the URL text, the search-engine icon or the page favicon. The show and hide paths share
 * addressBarShown and animating. The content container's top margin follows the bar: it is set
 * from the bar height on show and to zero on hide, and left alone in full screen. Favicons are
 * cached per tab index in snapshots, so onModeSelected and refresh can restore them after a tab
 * switch. The overflow menu built in onClick maps list positions to the bookmark, share, save,
 * find-in-page, screenshot-edit and feedback actions.
 */
package com.ellelio.browser.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ellelio.browser.R;
import com.ellelio.browser.activity.BrowserActivity;
import com.ellelio.browser.bookmark.BookmarkManager;
import com.ellelio.browser.bookmark.EditBookmarkActivity;
import com.ellelio.browser.common.ui.CommonProgressBar1;
import com.ellelio.browser.appstate.AppConfig;
import com.ellelio.browser.cropedit.CropEditActivity;
import com.ellelio.browser.cropedit.CropEditHelper;
import com.ellelio.browser.download.savedpage.SavedPageDownloader;
import com.ellelio.browser.history.HistoryManager;
import com.ellelio.browser.network.ImageLoaderManager;
import com.ellelio.browser.impl.TabStateForwarder;
import com.ellelio.browser.impl.ToolbarBinder;
import com.ellelio.browser.listener.OnToggleListener;
import com.ellelio.browser.listener.OverlayController;
import com.ellelio.browser.listener.PanelListener;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.TabViewManager;
import com.ellelio.browser.search.SearchEngineManager;
import com.ellelio.browser.searchengine.bean.SearchEngineVo;
import com.ellelio.browser.setting.FeedBackActivity;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.utils.BitmapLoader;
import com.ellelio.browser.utils.ConfigWrapper;
import com.ellelio.browser.utils.DensityUtils;
import com.ellelio.browser.utils.LogUtil;
import com.ellelio.browser.utils.NightModeManager;
import com.ellelio.browser.utils.PermissionUtils;
import com.ellelio.browser.utils.ShareUtils;
import com.ellelio.business.qrcode.zxing.CaptureActivity;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址栏的Controller
 */
public class AddressBarController implements View.OnClickListener, OverlayController, NoImageModeCallback{

    // 地址栏View
    private View toolbar;
    // 地址栏二维码View
    private View qrButton;
    // 地址栏刷新View
    private View refreshButton;
    // 地址栏停止View
    private View stopButton;
    // 地址栏前搜索按钮View
    private ImageView searchIcon;

    // 地址栏Url
    public TextView urlText;

    /**
     * Visible next to the search-engine icon and hidden whenever a favicon replaces it;
     * onModeSelected reads its cached visibility to decide whether the icon opens the engine
     * chooser.
     */
    private View bottomArrow;

    // 页面进度条View
    private CommonProgressBar1 progressBar;
    /**
     * Second progress bar handed to ToolbarBinder along with progressBar; this class only ever
     * hides it, when the home page is shown.
     */
    private CommonProgressBar1 fullscreenProgress;

    /**
     * True once the bar is meant to be visible, even while its show animation is still running.
     * reset clears it and starts a hide only if it was set, so repeated resets animate once.
     */
    private boolean addressBarShown = true;

    /**
     * Set by the animation listeners while a show or hide runs, and cleared at its end or by
     * stopHideAnimation; animateShow skips the margin fix while it is true.
     */
    private boolean animating = false;

    private Activity activity;

    /**
     * Wrapper around the same ToolbarBinder as barBinding, returned by getAddressView; null until
     * init runs.
     */
    private OnToggleListener progressDisplay;

    private ViewGroup container;

    /**
     * The ToolbarBinder itself, returned by getTitleBar; null until init runs.
     */
    private PanelListener barBinding;

    /**
     * Written only by refreshFavState; selects the first label and icon of the overflow menu.
     */
    private boolean bookmarked = false;

    private SearchFrame searchFrame;

    /**
     * Cached icon state per tab index, filled by setFavicon and restored by onModeSelected; a
     * later cache for the same index replaces the earlier one.
     */
    private SparseArray<Snapshot> snapshots = new SparseArray<AddressBarController.Snapshot>();

    /**
     * One tab's icon state. visibility is the search icon's visibility and progressVisibility
     * holds bottomArrow's visibility. clickable is stored, but onModeSelected derives clickability
     * from progressVisibility instead.
     */
    private class Snapshot{
        int visibility;
        Bitmap bitmap;
        int progressVisibility;
        boolean clickable = true;
        Snapshot(int vis,Bitmap bitmap,int procompl,boolean clickable){
            this.visibility = vis;
            this.bitmap = bitmap;
            this.progressVisibility = procompl;
            this.clickable = clickable;
        }
    }

    /**
     * Slides the toolbar in. The listener is attached after startAnimation, which still works
     * because the animation only starts on the next draw pass. With trylock set and full screen
     * off, the content container is pushed below the toolbar when the animation ends.
     */
    private void showAddressBar(final boolean trylock) {
        Animation a = AnimationUtils.loadAnimation(activity, R.anim.addressbar_in);
        toolbar.startAnimation(a);
        toolbar.setVisibility(View.VISIBLE);
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (trylock&&!AppConfig.isFullScreen) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
                    // Same margin formula as restoreAddressBarMargin, but applied whatever the
                    // current margin is.
                    params.setMargins(0, (toolbar.getHeight() - DensityUtils.dp2px(activity,4)-1), 0, 0);
                    container.setLayoutParams(params);
                }
                toolbar.setVisibility(View.VISIBLE);
                animating = false;
            }
        });

    }

    /**
     * Marks the bar as shown. If it is not on screen, it animates in. A bar marked hidden but
     * still shown has its hide animation stopped, as in toggleAddressBar. If it is already visible
     * and no animation is running, only the margin is fixed, so a show animation in progress is
     * never cut short.
     */
    public void animateShow(boolean adjustMargin) {
        boolean wasShown = addressBarShown;
        addressBarShown = true;
        if (!toolbar.isShown()) {
            LogUtil.logWarn("AddressBarController", "needshowAddress: !mAddressBar.isShown()");
            showAddressBar(adjustMargin);
        } else if (!wasShown && toolbar.getAnimation() != null) {
            stopHideAnimation();
            if (adjustMargin) {
                restoreAddressBarMargin();
            }
        } else if (adjustMargin && toolbar.isShown() && !animating) {
            restoreAddressBarMargin();
        }
    }

    /**
     * Puts the chosen engine's picture in the search icon and makes it clickable with the arrow
     * shown, undoing what setFavicon turns off. searchEngine is an index into the engine list; a
     * bad index or a missing list ends in one of the catch blocks and leaves the previous image.
     */
    public void setSearchEngineIcon(int searchEngine) {
        LogUtil.logInfo("SearchEnginMansger", "AddressBarController-refreshSearchEngineUI()-searchEngine="+ searchEngine);
        searchIcon.setVisibility(View.VISIBLE);
        searchIcon.setClickable(true);
        bottomArrow.setVisibility(View.VISIBLE);
        try {
            List<SearchEngineVo> engineList = SearchEngineManager.getInstance().getEngineList();
            // Volley's ImageLoader may call onResponse at once, with isImmediate true and no
            // bitmap, while it fetches, and again once the bitmap arrives; the null check below
            // skips the empty call.
            ImageLoaderManager.getInstance().getImageLoader().get(engineList.get(searchEngine).getEnginePic(), new ImageLoader.ImageListener(){

                @Override
                public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                    LogUtil.logInfo("SearchEnginMansger", "AddressBarController-refreshSearchEngineUI()-onResponse");
                    if (response.getBitmap() != null && searchIcon != null) {
                        searchIcon.setImageBitmap(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.logInfo("SearchEnginMansger", "AddressBarController-refreshSearchEngineUI()-onErrorResponse="+ error.getMessage());
                    if(searchIcon != null)
                    {
                        searchIcon.setImageResource(R.drawable.engin_default_bg);
                    }
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            LogUtil.logInfo("SearchEnginMansger", "AddressBarController-refreshSearchEngineUI()-catch异常");
            ex.printStackTrace();
        }
    }

    /**
     * The arrow is hidden and the engine chooser disabled for any index. The visible icon changes
     * only when index is the current tab, and the state is cached for index either way.
     */
    public synchronized void setFavicon(final Bitmap icon,final int index) {
        bottomArrow.setVisibility(View.GONE);
        searchIcon.setClickable(false);
        int currentTabIndex = getCurrentTabIndex();
        if(index == currentTabIndex){
            // A null icon on the current tab shows the default icon but keeps whatever visibility
            // the search icon already had.
            if (icon != null) {
                searchIcon.setVisibility(View.VISIBLE);
                searchIcon.setImageBitmap(icon);
            } else {
                searchIcon.setImageResource(R.drawable.icon_default);
            }
        }
        
        // A null icon is cached as a freshly decoded default bitmap, so the cache entry holds an
        // image even when the page has no favicon.
        cacheTabSnapshot(index, icon == null ? BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_default) : icon,false);
    }

    @Override
    public void show() {
        toggleAddressBar();
    }

    /**
     * Both visibilities are read from the live views at this moment, so a call for a background
     * tab records the current tab's icon and arrow visibility.
     */
    private void cacheTabSnapshot(int index,Bitmap bitmap,boolean clickable){
        Snapshot snapshot = new Snapshot(searchIcon.getVisibility(), bitmap,bottomArrow.getVisibility(), clickable);
        snapshots.put(index,snapshot);
    }

    public void showAddressBarView() {
        toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * After either of these two calls, exactly one of the refresh and stop buttons is visible.
     */
    public void showRefreshButton() {
        refreshButton.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.GONE);
    }

    public void showStopButton() {
        refreshButton.setVisibility(View.GONE);
        stopButton.setVisibility(View.VISIBLE);
    }

    /**
     * Must run before any other method that touches the views. searchIcon and bottomArrow are
     * assigned before setSearchEngineIcon uses them, and progressBar before setNightMode
     * dims it.
     */
    public void init() {

        toolbar = activity.findViewById(R.id.toolbar_top);
        qrButton = activity.findViewById(R.id.btn_qrcode);
        refreshButton = activity.findViewById(R.id.btn_refresh);
        stopButton = activity.findViewById(R.id.btn_stop);
        searchIcon = activity.findViewById(R.id.search_icon);
        activity.findViewById(R.id.icon_framelayout);
        bottomArrow = activity.findViewById(R.id.bottom_arrow_iv);

        // The saved engine index drives the first icon load, before the URL text view is even
        // looked up.
        int searchEngine = ConfigManager.getInstance().getSearchEngine();
        setSearchEngineIcon(searchEngine);

        urlText = activity.findViewById(R.id.text_url);
        ImageView moreBtn = activity.findViewById(R.id.tool_bar_more);

        progressBar = activity.findViewById(R.id.progress);
        fullscreenProgress = activity.findViewById(R.id.fullscreen_progress);
        // ToolbarBinder receives the progress bars and the refresh and stop buttons, so loading
        // state can be shown through it as well as through this class.
        ToolbarBinder binder = new ToolbarBinder(toolbar,progressBar,fullscreenProgress,refreshButton, stopButton,this);
        barBinding = binder;
        // getAddressView returns this wrapper and getTitleBar returns the binder it wraps.
        progressDisplay = new TabStateForwarder(binder);
        

        // All six clickable views share onClick, which switches on the view id.
        qrButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        urlText.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        //初始化界面的设置也展示夜间模式
        if ((ConfigManager.getInstance().getNightMode())) {
            setNightMode(true);
        }
    }

    /**
     * Only stores references; no view is looked up until init, so the activity's content view must
     * be set before init runs. container must carry RelativeLayout.LayoutParams, since every
     * margin change casts to them.
     */
    public AddressBarController(Activity bs, ViewGroup container, SearchFrame searchFrame) {
        this.activity = bs;
        this.container = container;
        this.searchFrame = searchFrame;
    }

    /**
     * Switches four toolbar backgrounds and the alpha of the search icon and progress bar; both
     * branches touch the same views, so switching back fully undoes the night look.
     */
    public void setNightMode(boolean dimmedByModes) {
        if (dimmedByModes == true) {
            activity.findViewById(R.id.left_layout).setBackgroundResource(R.color.night_black_26);
            activity.findViewById(R.id.toolbar_top_rl).setBackgroundResource(R.color.night_black_26);
            activity.findViewById(R.id.toolbar_top_ll).setBackgroundResource(R.color.night_black_26);
            activity.findViewById(R.id.tool_bar_more).setBackgroundResource(R.color.night_black_26);
            searchIcon.setAlpha(NightModeManager.dimAlpha);
            progressBar.setAlpha(NightModeManager.dimAlpha);
        } else {
            activity.findViewById(R.id.left_layout).setBackgroundResource(R.color.rl_search_bg_color);
            activity.findViewById(R.id.toolbar_top_ll).setBackgroundResource(R.drawable.navigation_top_bg);
            activity.findViewById(R.id.toolbar_top_rl).setBackgroundResource(R.drawable.navigation_top_bg);
            activity.findViewById(R.id.tool_bar_more).setBackgroundResource(R.color.white);
            searchIcon.setAlpha(NightModeManager.fullAlpha);
            progressBar.setAlpha(NightModeManager.fullAlpha);
        }
    }

    /**
     * Logic behind the refresh button. With no tab URL it loads getCurrentUrl(), which falls back
     * to the bar text unless that text is the hint. On the home-page asset it loads whatever the
     * bar shows, and any other page is simply reloaded. Both load paths reuse the tab's stored
     * load extra.
     */
    private void loadCurrentUrl(){
        String urlT = TabViewManager.getInstance().getCurrentUrl();
        if(TextUtils.isEmpty(urlT)){
            TabViewManager.getInstance().getCurrentTab().loadUrl(getCurrentUrl(),TabViewManager.getInstance().getCurrentTab().getTabState().getLoadExtra());
        }else{
            if(urlT.equals("file:///android_asset/html/home.html")){
                TabViewManager.getInstance().getCurrentTab().loadUrl(urlText.getText().toString(),TabViewManager.getInstance().getCurrentTab().getTabState().getLoadExtra());
            }else{
                TabViewManager.getInstance().getCurrentTab().reload();
            }
        }
    }

    /**
     * On the home page, url is ignored: the bar is collapsed with the hint, and progress is
     * hidden. Elsewhere the bar shows the title stored in history for url. A failing lookup or
     * about:blank leaves the text as it was, and a null url only fills in the hint when the bar is
     * empty.
     */
    public void updateTitle(String url) {
        if(TabViewManager.getInstance().isHomePage()){
            searchIcon.setVisibility(View.VISIBLE);
            urlText.setText(activity.getString(R.string.search_input_hint));
            hideProgress();
            hideFullscreenProgress();
            collapseToolbar();
        }else{
            if (url != null) {
                if (url.equals("about:blank")) {
                    // ignore
                } else {
                    try {
                        String title = HistoryManager.getInstance().queryTitle(url);
                        urlText.setText(title);
                    } catch (Throwable ingnore) {
                    }
                }
            } else if(urlText.getText() == null || urlText.getText().length() == 0){
                urlText.setText(activity.getString(R.string.search_input_hint));
            }
        }
    }

    /**
     * Writes raw text to the bar except on the home page, where the hint has to stay; null is
     * ignored.
     */
    public void setUrl(String text) {
        if (text != null && !TabViewManager.getInstance().isHomePage()) {
            urlText.setText(text);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 显示二维码界面
            case R.id.btn_qrcode:
                activity.startActivity(new Intent(activity, CaptureActivity.class));
                activity.overridePendingTransition(R.anim.slide_in_from_right,R.anim.slide_out_to_left);
                break;
            case R.id.btn_refresh:
                reportClick("刷新");
                loadCurrentUrl();
                break;
            case R.id.btn_stop:
                stopLoading();
                break;
            case R.id.search_icon:
                searchFrame.showEngineChooser(true);
                break;
            case R.id.tool_bar_more:
                //显示菜单的时候向用户申请存储权限
                if(Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT <= 29)
                {
                    //Android 版本大于 6.0 动态申请权限
                    PermissionUtils.requestStoragePermissions(activity);
                }
                // A new popup is built on every click, anchored to the more button, so its labels
                // follow the current bookmarked value.
                XPopup.Builder builder = new XPopup.Builder(activity)
                        .hasShadowBg(false).isDestroyOnDismiss(true).atView(activity.findViewById(R.id.tool_bar_more));
                String[] itemArrays;
                // bookmarked comes from the last refreshFavState call, so labels can lag if
                // that was not called for the current URL.
                if (bookmarked) {
                    itemArrays = new String[]{activity.getResources().getString(R.string.menu_item_cancel_bookmark), activity.getResources().getString(R.string.menu_item_share),  activity.getResources().getString(R.string.menu_item_savepage), activity.getResources().getString(R.string.menu_item_search), activity.getResources().getString(R.string.menu_item_edit), activity.getResources().getString(R.string.menu_item_feedback_ad)};
                }else{
                    itemArrays = new String[]{activity.getResources().getString(R.string.menu_item_add_bookmark), activity.getResources().getString(R.string.menu_item_share),  activity.getResources().getString(R.string.menu_item_savepage), activity.getResources().getString(R.string.menu_item_search), activity.getResources().getString(R.string.menu_item_edit), activity.getResources().getString(R.string.menu_item_feedback_ad)};
                }
                // The labels, this icon array and the positions in onSelect share one order:
                // bookmark, share, save page, find in page, edit screenshot, feedback. Changing
                // one list means changing all three.
                builder.asAttachList(itemArrays,
                        new int[]{bookmarked? R.drawable.address_menu_bookmark_added:R.drawable.menu_toolbar_top_add_mark,R.drawable.menu_toolbar_top_share,R.drawable.menu_toolbar_top_save,R.drawable.page_search_icon,R.drawable.menu_toolbar_top_edit,R.drawable.menu_toolbar_feedback_ad},
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                switch(position){
                                    case 0:
                                        String sCancelString = activity.getResources().getString(R.string.menu_item_add_bookmark);
                                        // The tapped label, not the bookmarked field, decides the
                                        // stored value: 1 when the add label was shown, 0
                                        // otherwise. toggleBookmark then asks BookmarkManager
                                        // again on its own.
                                        if(text.equals(sCancelString)){
                                            ConfigWrapper.putInt("DEFAULT_BOOKMARK_HISTORY", 1);//添加收藏
                                        }else{
                                            ConfigWrapper.putInt("DEFAULT_BOOKMARK_HISTORY", 0);//取消收藏
                                        }
                                        ConfigWrapper.commit();
                                        toggleBookmark();
                                        break;
                                    case 1:
                                        ShareUtils.shareUrl(activity, TabViewManager.getInstance().getCurrentTitle(), TabViewManager.getInstance().getCurrentUrl());
                                        break;
                                    case 2:
                                        String title = TabViewManager.getInstance().getCurrentTab().getTitle();
                                        String url= TabViewManager.getInstance().getCurrentTab().getUrl();
                                        SavedPageDownloader.savePage(activity, url, title);
                                        CropEditHelper.recycle();
                                        break;
                                    case 3:
                                        // cancel() sets the bar to GONE before page search opens;
                                        // the cast requires the controller's activity to be a
                                        // BrowserActivity.
                                        cancel();
                                        ((BrowserActivity)activity).showPageSearch();
                                        break;
                                    case 4:
                                        // The previous image in CropEditHelper is recycled, then
                                        // the new capture is stored there for CropEditActivity to
                                        // pick up, so the bitmap travels through the helper and
                                        // not through the intent.
                                        CropEditHelper.recycle();
                                        Bitmap browserScreenShot = BitmapLoader.captureScreen(activity,true,true);
                                        CropEditHelper.setBitmap(browserScreenShot);
                                        Intent intent=new Intent(activity, CropEditActivity.class);
                                        activity.startActivity(intent);
                                        break;
                                    case 5:
                                        Intent feedBackIntent = new Intent(activity, FeedBackActivity.class);
                                        Bundle bundle = new Bundle();
                                        // The feedback screen gets the URL under the key url, with
                                        // the same fallback to the bar text as getCurrentUrl.
                                        bundle.putString("url", getCurrentUrl());
                                        feedBackIntent.putExtras(bundle);
                                        activity.startActivity(feedBackIntent);
                                        break;
                                    default:

                                }
                            }
                        }, 0, 0).show();
                // The bar is forced visible while the menu hangs from its more button.
                showAddressBarView();
                break;
            case R.id.text_url:
                openSearch();
                break;
        }
    }

    private void stopLoading(){
        TabViewManager.getInstance().getCurrentTab().stopLoading();
    }

    /**
     * Hands the tab URL, or the bar text when the tab has none, to the search frame, with the home
     * frame or the content frame as host depending on which page is showing.
     */
    private void openSearch(){
        String url = getCurrentUrl();
        if(TabViewManager.getInstance().isHomePage()){
            if(searchFrame!=null){
                searchFrame.onViewAdded(url, activity.findViewById(R.id.home_frame));
            }
        }else{
            if(searchFrame!=null){
                searchFrame.onViewAdded(url, activity.findViewById(R.id.content_frame));
            }
        }
    }

    /**
     * Acts only when the margin is zero or less, as hideAddressBar leaves it. Full screen never
     * changes the margin.
     */
    private void restoreAddressBarMargin() {
        if(AppConfig.isFullScreen)return;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        if (params.topMargin <= 0) {
            // With a 150 px bar and 4 dp equal to 12 px, the margin is 150 - 12 - 1 = 137, so the
            // content tucks under the bar's lower edge. Before layout getHeight() is 0 and the
            // margin comes out negative, which the check above lets a later call replace.
            params.setMargins(0, (toolbar.getHeight() - DensityUtils.dp2px(activity,4)-1), 0, 0);
            container.setLayoutParams(params);
        }
    }

    /**
     * Caches whether url is bookmarked for the next overflow menu; opening the menu does not call
     * this itself.
     */
    public void refreshFavState(String url) {
        if(BookmarkManager.getInstance().isUrlExist(url))
            bookmarked  = true;
        else
            bookmarked = false;
    }

    /**
     * Never hides the bar. needshowAddress differs from addressBarShown only when the bar was
     * marked hidden before. An off-screen bar animates in with the margin fixed. A bar marked
     * hidden but still shown has its hide animation stopped, is made visible and gets its margin
     * back. Otherwise only the margin is restored.
     */
    public void toggleAddressBar() {
        boolean needshowAddress = addressBarShown;
        addressBarShown = true;
        if (!toolbar.isShown()) {
            showAddressBar(true);
        } else {
            if (needshowAddress != addressBarShown) {
                stopHideAnimation();
                showAddressBarView();
                restoreAddressBarMargin();
            } else {
                restoreAddressBarMargin();
            }
        }
    }

    /** Stops a running hide animation, so its end no longer hides the bar. */
    private void stopHideAnimation() {
        // animating is cleared here because the listener that would have cleared it is removed.
        Animation running = toolbar.getAnimation();
        if (running != null) {
            running.setAnimationListener(null);
            toolbar.clearAnimation();
            animating = false;
        }
    }

    /**
     * Sets the flag without touching the view, so a later reset runs the hide animation.
     */
    public void markAddressBarShown() {
        this.addressBarShown = true;
    }

    public PanelListener getTitleBar() {
        return barBinding;
    }

    public OnToggleListener getAddressView() {
        return progressDisplay;
    }

    /**
     * With no current tab this returns 0, the same key as the first tab's snapshot.
     */
    private int getCurrentTabIndex() {
        if (TabViewManager.getInstance().getCurrentTab() != null) {
            return TabViewManager.getInstance().getCurrentIndex();
        } else {
            return 0;
        }
    }


    /**
     * Removal happens here directly. Adding only opens the editor with the page title and URL, so
     * the bookmark exists only if it is saved there. Neither path updates bookmarked.
     */
    private void toggleBookmark(){
        String currentUrl = TabViewManager.getInstance().getCurrentUrl();
        if (BookmarkManager.getInstance().isUrlExist(currentUrl)) {
            BookmarkManager.getInstance().deleteBookmarkByUrl(currentUrl);
        } else {
            Intent webBookmarkIntent = new Intent(activity, EditBookmarkActivity.class);
            String title = TabViewManager.getInstance().getCurrentTitle();
            webBookmarkIntent.putExtra("name", title);
            webBookmarkIntent.putExtra("url", currentUrl);
            activity.startActivity(webBookmarkIntent);
            activity.overridePendingTransition(R.anim.slide_in_from_right,R.anim.slide_out_to_left);
        }
    }

    /**
     * Sends one click event carrying key as its click_key parameter.
     */
    private void reportClick(String key){
        // 点击刷新按钮计数
        Map<String, String> map = new HashMap<String, String>();
        map.put("click_key", key);
        StatisticsReporter.onEventWithParams("a54", map);
    }

    /**
     * The container margin drops to zero as the animation starts, so content moves up beneath the
     * sliding bar. The bar's own visibility changes only when the animation ends.
     */
    private void hideAddressBar() {
        Animation a = AnimationUtils.loadAnimation(activity, R.anim.addressbar_out);
        toolbar.startAnimation(a);

        if(!AppConfig.isFullScreen){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            container.setLayoutParams(params);
        }

        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both GONE and INVISIBLE make isShown false, so the next show animates the bar
                // back in.
                if(AppConfig.isFullScreen){
                    toolbar.setVisibility(View.GONE);
                } else{
                    toolbar.setVisibility(View.INVISIBLE);
                }
                animating = false;
            }
        });
    }

    @Override
    public void reset() {
        // Only a bar marked shown is animated out; the flag is cleared in every case.
        boolean animate = addressBarShown == true;
        addressBarShown = false;
        if (animate)
            hideAddressBar();
    }


    private void hideFullscreenProgress() {
        fullscreenProgress.setVisibility(View.INVISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Back on the home page, whose own search box takes the place of the bar: the bar is
     * collapsed and shows the hint and the search-engine icon again.
     */
    public void onHomePage() {
        setSearchEngineIcon(ConfigManager.getInstance().getSearchEngine());
        urlText.setText(activity.getString(R.string.search_input_hint));
        hideProgress();
        hideFullscreenProgress();
        collapseToolbar();
    }

    /** Going forward leaves the home page, so the bar comes back in. */
    public void onGoForward() {
        animateShow(true);
    }

    /** At the end of a page the bar is shown again. */
    public void onScrolledToBottom() {
        toggleAddressBar();
    }

    /** After a tab switch: the icon state cached for the new current tab is shown again. */
    public void refresh() {
        onModeSelected(getCurrentTabIndex());
    }

    @Override
    public void hideOverlay() {
        // Makes the bar visible at once, with no animation or margin change and no change to
        // addressBarShown.
        toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Same effect as cancel: the bar becomes GONE, not just invisible.
     */
    public void collapseToolbar() {
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public boolean isShowing() {
        // isShown also needs every ancestor to be visible and the view to be attached, not just
        // the bar's own visibility.
        return toolbar.isShown();
    }

    public void hideQrButton() {
        qrButton.setVisibility(View.GONE);
    }

    /**
     * When the tab has no URL, the bar text is returned unless it equals the search hint; in that
     * case the empty or null tab URL is returned unchanged.
     */
    public String getCurrentUrl(){
        String url = TabViewManager.getInstance().getCurrentUrl();
        if(TextUtils.isEmpty(url)){
                String title = urlText.getText().toString();
                if(!title.equals(activity.getResources().getString(R.string.search_input_hint))){
                    url = title;
                }
        }
        return url;
    }

    @Override
    public void onModeSelected(int position) {
        // An index that was never cached leaves the icon untouched.
        Snapshot snapshot = snapshots.get(position);
        if(snapshot!=null){
            searchIcon.setImageBitmap(snapshot.bitmap);
            searchIcon.setVisibility(snapshot.visibility);
            bottomArrow.setVisibility(snapshot.progressVisibility);
            // Entries come only from setFavicon, which hides the arrow before caching, so a
            // restored favicon is never clickable.
            boolean containsIcon =(snapshot.progressVisibility == View.VISIBLE);
            searchIcon.setClickable(containsIcon);
        }
    }

    @Override
    public void cancel() {
        // Hides the bar at once, with no animation or margin change; addressBarShown keeps its
        // value.
        toolbar.setVisibility(View.GONE);
    }

}
