/*
 * Builds and runs the browser home page inside rootView. The constructor looks up the views,
 * builds one news fragment and tab per channel, and wires in the search-hint marquee, the logo
 * grid and the card navigation. It then registers itself with ConfigManager for preference
 * changes. attach must come next: it supplies the search frame and callbacks and registers three
 * refresh listeners with LogoManager, CardNavigateManager and SearchEngineManager, and destroy
 * undoes those registrations. Each listener posts its rebuild to the UI thread. The
 * showingDefaultHint flag is shared by the hint, click and visibility methods and decides whether
 * the marquee may flip.
 */
package com.ellelio.browser.tabview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.activity.BrowserActivity;
import com.ellelio.browser.appstate.AppConfig;
import com.ellelio.browser.homepage.CardNavigateManager;
import com.ellelio.browser.homepage.NavigateTabLoader;
import com.ellelio.browser.homepage.behavior.uc.UcNewsHeaderPagerBehavior;
import com.ellelio.browser.homepage.customlogo.HomeIconConfigLoader;
import com.ellelio.browser.homepage.customlogo.HomeLogoView;
import com.ellelio.browser.homepage.customlogo.LogoItem2;
import com.ellelio.browser.homepage.customlogo.LogoManager;
import com.ellelio.browser.homepage.customlogo.LogoReplaceConfig;
import com.ellelio.browser.homepage.customlogo.LogoReplaceRule;
import com.ellelio.browser.homepage.customlogo.RefreshListener;
import com.ellelio.browser.homepage.navigation.HomeFragmentPagerAdapter;
import com.ellelio.browser.listener.ClearListener;
import com.ellelio.browser.listener.EventCallback;
import com.ellelio.browser.listener.FrameController;
import com.ellelio.browser.listener.GestureListener;
import com.ellelio.browser.listener.PreferenceWriter;
import com.ellelio.browser.listener.RefreshCallback;
import com.ellelio.browser.listener.ShowCallback;
import com.ellelio.browser.listener.ViewCallback;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.TabViewManager;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.search.SearchEngineManager;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.ui.homepage.CpuAdFragment;
import com.ellelio.browser.ui.homepage.FeedRecommendFragment;
import com.ellelio.browser.utils.ConfigWrapper;
import com.ellelio.browser.utils.FastClickUtils;
import com.ellelio.browser.utils.LogUtil;
import com.ellelio.browser.utils.PermissionUtils;
import com.ellelio.browser.view.SearchFrame;
import com.ellelio.business.qrcode.zxing.CaptureActivity;
import com.xuexiang.xui.widget.tabbar.TabSegment;
import com.xuexiang.xui.widget.textview.marqueen.MarqueeFactory;
import com.xuexiang.xui.widget.textview.marqueen.MarqueeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as click handler for the search box, search icon and QR button. It is also the search
 * frame's hide listener (through onSearchPanelHidden), a ClearListener, and a PreferenceWriter
 * registered with ConfigManager.
 */
public class HomeTabView implements View.OnClickListener, View.OnLongClickListener, ClearListener, PreferenceWriter {
    private View homeFrame;
    private ViewGroup rootView;// 该HomeTabView是添加到rootView中
    private BrowserActivity activity;
    private ViewCallback searchFrame;
    private EventCallback tabState;
    private FrameController logoEditListener;
    private GestureListener tabViewCallback;
    private ViewPager newsPager;
    private TabSegment newsTabs;
    private UcNewsHeaderPagerBehavior newsBehavior;
    private RelativeLayout searchBox;
    private ImageView searchQrcodeButton;
    private View lemonBg;
    private FrameLayout newsHeaderPager;
    private HomeLogoView logoView;
    /**
     * True while the marquee holds only the single default hint string, false while it holds the
     * suggestion list. It starts true so nothing flips before updateSearchHints runs.
     */
    private boolean showingDefaultHint = true;
    private MarqueeView marqueeView;
    /**
     * Pairs of tab title and category. The second value is handed to
     * FeedRecommendFragment.setCategory when the "kj" tabs are built; some retryCount cases clear
     * the list before that.
     */
    private List<Pair<String, String>> channelList = new LinkedList<>();
    private View contentView;
    //底部设置
    private View cardNavigateView, bottomTipView;
    /**
     * Created lazily by initCardNavigate; the null check means init runs at most once.
     */
    NavigateTabLoader cardNavigatePresenter = null;
    private RelativeLayout bottomTipLayout;
    /**
     * One fragment per news tab, in the same order the tabs are added: "bd" fragments first, then
     * "kj" ones. The pager adapter and setNightMode both walk this list.
     */
    private List<Fragment> fragments;
    MarqueeFactory<TextView, String> marqueeFactory;
    /**
     * Read from getHomeNewsFlowType and tested with contains. A value holding both "bd" and "kj"
     * builds both sets of tabs, and one holding neither builds none.
     */
    private String channelMode = "";

    /**
     * channelList must be filled before initViews, because initViews turns each pair into a
     * FeedRecommendFragment tab when the mode contains "kj".
     */
    public HomeTabView(ViewGroup rootView, BrowserActivity activity) {
        this.rootView = rootView;
        this.activity = activity;

        channelList.add(new Pair<String, String>("社会", "shehui"));
        channelList.add(new Pair<String, String>("娱乐", "yule"));
        channelList.add(new Pair<String, String>("体育", "tiyu"));
        channelList.add(new Pair<String, String>("财经", "caijing"));
        channelList.add(new Pair<String, String>("养生", "yangsheng"));
        channelList.add(new Pair<String, String>("国际", "guoji"));
        channelList.add(new Pair<String, String>("科技", "keji"));

        initViews();
    }

    /**
     * If the layout has no logo view, logoView stays null and no logos are loaded. During
     * construction logoEditListener is still null, since attach sets it later; bindListeners
     * repeats the setIEditLogo call once it is known.
     */
    private void initLogoView() {
        logoView = rootView.findViewById(R.id.view_homepage_logo);
        if (logoView != null) {
            logoView.bindHeaderPager(newsHeaderPager);
            if (null != logoEditListener) {
                logoView.setIEditLogo(logoEditListener);
            }
            refreshLogos();
        }
    }

    /**
     * Copies the items into a new ArrayList, runs the server replacement rules on that copy and
     * hands the result to the view. The grid shows only when card logos are enabled and the list
     * is non-empty: enabled with 0 items gives GONE, enabled with 3 items gives VISIBLE, and
     * disabled is always GONE.
     */
    private void refreshLogos() {
        List<LogoItem2> list = new ArrayList<LogoItem2>();
        list.addAll(LogoManager.getInstance().getLogoItems());
        // Exactly 24 logos turns editLogoGuideShown on and marks the edit guide shown. This happens
        // only once, while the flag is still false.
        if (list.size() == LogoManager.LOGO_LIMIT) {
            if (!AppConfig.editLogoGuideShown) {
                ConfigManager.getInstance().markEditLogoGuideShown();
                AppConfig.editLogoGuideShown = true;
            }
        }
        // Runs before setLogoItems so the view receives the items after any server replacement.
        syncLogosWithServer(list);
        logoView.setLogoItems(list);
        if (ConfigManager.getInstance().isCardLogosEnabled()) {
            if (list.size() == 0) {
                logoView.setVisibility(View.GONE);
            } else {
                logoView.setVisibility(View.VISIBLE);
            }
        } else {
            logoView.setVisibility(View.GONE);
        }
    }

    /**
     * Called from attach once the fields are set. The hide callback is only registered when the
     * supplied ViewCallback is a SearchFrame; otherwise onSearchPanelHidden is never triggered by
     * it.
     */
    private void bindListeners() {
        searchQrcodeButton.setOnClickListener(this);
        searchBox.setOnClickListener(this);
        if (this.searchFrame instanceof SearchFrame) {
            ((SearchFrame) this.searchFrame).setHideListener(this);
        }

        if (null != logoView) {
            if (null != logoEditListener) {
                logoView.setIEditLogo(logoEditListener);
            }
        }
    }

    private void initCardNavigate() {
        if (cardNavigatePresenter == null) {
            cardNavigatePresenter = new NavigateTabLoader(cardNavigateView);
            cardNavigatePresenter.init();
        }
    }

    /**
     * Only switches to dark. When night mode is off, the views keep the backgrounds they already
     * have.
     */
    private void applyNightModeIfNeeded() {
        if (ConfigManager.getInstance().getNightMode()) {
            setNightMode(true);
        }
    }

    /**
     * Order matters here. Views are looked up first; the marquee factory is created before
     * updateSearchHints, which feeds it data. Fragments are built before the adapter and before
     * applyNightModeIfNeeded, and logoView is set by initLogoView before the night-mode pass uses
     * it.
     */
    private void initViews() {
        // 顶部logo
        searchBox = rootView.findViewById(R.id.search_box);
        searchQrcodeButton = rootView.findViewById(R.id.search_box_btn_qrcode);
        lemonBg = rootView.findViewById(R.id.lemon_bg);
        // 底部设置
        cardNavigateView = rootView.findViewById(R.id.card_navigate);
        bottomTipLayout = rootView.findViewById(R.id.rl_bottom_tip);
        homeFrame = rootView.findViewById(R.id.home_frame);
        newsHeaderPager = rootView.findViewById(R.id.id_uc_news_header_pager);
        // 中部资讯
        contentView = rootView.findViewById(R.id.content);
        CardNavigateManager.getInstance().bindCardNav((LinearLayout) contentView, activity);
        // Requires the header pager to be a child of a CoordinatorLayout whose layout behavior is
        // a UcNewsHeaderPagerBehavior; otherwise the casts throw.
        newsBehavior = (UcNewsHeaderPagerBehavior) ((CoordinatorLayout.LayoutParams) rootView.findViewById(R.id.id_uc_news_header_pager).getLayoutParams()).getBehavior();
        newsBehavior.bindActivity(activity);
        newsPager = rootView.findViewById(R.id.id_uc_news_content);
        newsTabs = rootView.findViewById(R.id.id_uc_news_tab);
        fragments = new ArrayList<>();

        marqueeView = rootView.findViewById(R.id.search_box_text_view);
        marqueeFactory = new SearchTextView(activity);
        marqueeView.setMarqueeFactory(marqueeFactory);
        // A click on any marquee item, default hint or suggestion, goes to the same handler as a
        // click on the search box.
        marqueeFactory.setOnItemClickListener(new MarqueeFactory.OnItemClickListener<TextView, String>() {
            @Override
            public void onItemClick(View view, MarqueeFactory.ViewHolder<TextView, String> marqueeViewHolderMarqueeInfo) {
                onMarqueeClicked();
            }
        });
        updateSearchHints();

        //相应开关处理，各种导航界面
        if (!ConfigManager.getInstance().isMoneyCenterEnabled()) {
            switch (AppConfig.retryCount) {
                case 2:
                case 10:
                case 12:
                case 14:
                    newsTabs.setVisibility(View.GONE);
                    cardNavigateView.setVisibility(View.VISIBLE);
                    //没有资讯，频道清空
                    channelList.clear();
                    ForEverApp.getInstance().getChannelList().clear();
                    break;
                case 4:
                case 7:
                case 11:
                    ForEverApp.getInstance().getChannelList().clear();
                    break;
                default:
                    break;
            }

        }
        // Hides the tabs and pager but still builds the fragments, so putBoolPref can show them
        // again later.
        if (!ConfigManager.getInstance().isCardNewsEnabled()) {
            newsTabs.setVisibility(View.GONE);
            newsPager.setVisibility(View.GONE);
        }
        channelMode = ConfigManager.getInstance().getHomeNewsFlowType();
        // With no app-wide channels, the mode falls back to "kj" so the local channel list is
        // used; a configured "bd" mode is dropped in that case.
        if (ForEverApp.getInstance().getChannelList().size() < 1) {
            channelMode = "kj";
        }
        // Each app-wide entry gives a CpuAdFragment whose arguments carry the entry's second value
        // under "channelId", plus a tab titled with the entry's first value.
        if (channelMode.contains("bd")) {
            int i;
            for (i = 0; i < ForEverApp.getInstance().getChannelList().size(); i++) {
                Fragment adFragment = new CpuAdFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("channelId", ForEverApp.getInstance().getChannelList().get(i).second);
                adFragment.setArguments(bundle);
                fragments.add(adFragment);
                newsTabs.addTab(new TabSegment.Tab(ForEverApp.getInstance().getChannelList().get(i).first));
            }
        }
        if (channelMode.contains("kj")) {
            int i;
            for (i = 0; i < channelList.size(); i++) {
                Fragment tFragment = new FeedRecommendFragment();
                ((FeedRecommendFragment) tFragment).setCategory(channelList.get(i).second);
                fragments.add(tFragment);
                newsTabs.addTab(new TabSegment.Tab(channelList.get(i).first));
            }
        }
        // 16dp converted to pixels, used both as the gap between tabs in scroll mode and as the
        // strip's left and right padding.
        int space = com.xuexiang.xui.utils.DensityUtils.dp2px(activity, 16.0F);
        newsTabs.setHasIndicator(true);
        newsTabs.setMode(0);
        newsTabs.setItemSpaceInScrollMode(space);
        newsTabs.setupWithViewPager(newsPager, false);
        newsTabs.setPadding(space, 0, space, 0);
        // The activity receives tab-selection events directly.
        newsTabs.addOnTabSelectedListener(activity);

        // The adapter takes the same fragments list in tab order. rootView's context must be a
        // BrowserActivity for the fragment manager lookup.
        newsPager.setAdapter(new HomeFragmentPagerAdapter(fragments, ((BrowserActivity) rootView.getContext()).getSupportFragmentManager()));
        // Lets putBoolPref react to setting changes; destroy removes this registration.
        ConfigManager.getInstance().addListener(this);

        initLogoView();
        // setNightMode uses logoView and fragments, so it must run after both are set.
        applyNightModeIfNeeded();

        rootView.findViewById(R.id.search_box_icon).setOnClickListener(this);

        initCardNavigate();
    }

    /**
     * Only acts once attach has supplied searchFrame. The marquee stays hidden until
     * onSearchPanelHidden makes it visible again.
     */
    private void onMarqueeClicked() {
        if (searchFrame != null) {
            marqueeView.stopFlipping();
            marqueeView.setVisibility(View.INVISIBLE);

            // Only when suggestions are showing: the marquee data is the suggestion list in order,
            // so the displayed child index is the suggestion's index. If the third suggestion is
            // on screen, index 2 becomes the selected one. With the default hint nothing is
            // selected.
            if (!showingDefaultHint) {
                SearchEngineManager.getInstance().setSelectedIndex(marqueeView.getDisplayedChild());
            }
            // Opens the search panel with empty text, anchored to homeFrame.
            searchFrame.onViewAdded("", homeFrame);
        }
    }

    /**
     * Applies the server logo config to the passed list in place, saving it through LogoManager
     * when anything changed. user_type defaults to 1 when absent. A list that is not exactly 5
     * items turns it into 2 and persists that; nothing here sets it back to 1. Any missing or
     * invalid part of the config (null config, empty or non-boolean replaceAll, null or empty
     * rules) returns without touching the list.
     */
    private void syncLogosWithServer(List<LogoItem2> baseLogoItems) {
        //type适用于老用户
        int userTemp_type = ConfigWrapper.getInt("user_type", 1);
        if (userTemp_type == 1) {
            if (baseLogoItems.size() != 5) {
                // user_type 是本地文件保存，如果新用户，还未生成，默认 1
                ConfigWrapper.putInt("user_type", 2);
                ConfigWrapper.commit();
                userTemp_type = 2;
            }
        }
        LogoReplaceConfig serverLogoNode = HomeIconConfigLoader.loadConfig();
        if (serverLogoNode == null) {
            LogUtil.logDebug("updateLogoListByServer", "ServerLogoNode == null");
            return;
        }
        String replace_all = serverLogoNode.replaceAll;
        if (TextUtils.isEmpty(replace_all)) {
            LogUtil.logDebug("updateLogoListByServer", "replace_all == null");
            return;
        }
        if (!TextUtils.equals("true", replace_all) && !TextUtils.equals("false", replace_all)) {
            LogUtil.logDebug("updateLogoListByServer", "replace_all is not true or false !");
            return;
        }
        List<LogoReplaceRule> rules = serverLogoNode.rules;
        if (rules == null || rules.size() == 0) {
            LogUtil.logDebug("updateLogoListByServer", "logo_info == null or size == 0 !");
            return;
        }
        // Full replacement needs exactly 5 rules and user_type still 1. Reaching the loop
        // therefore means the list also has 5 items, because a size other than 5 would have
        // switched user_type to 2. This keeps get(i) in range. Rule i overwrites item i, and the
        // list is always saved, without the statistics event.
        if (TextUtils.equals("true", replace_all)) {
            if (rules.size() != 5) {
                LogUtil.logDebug("updateLogoListByServer", "logo_info  size != 7 !");
                return;
            }
            if (userTemp_type == 2) {
                LogUtil.logDebug("updateLogoListByServer", "user_type == 2 !");
                return;
            }
            synchronized (baseLogoItems) {
                for (int i = 0; i < rules.size(); ++i) {
                    LogoItem2 item = baseLogoItems.get(i);
                    long sourceId = item.id;
                    LogoReplaceRule replaceRule = rules.get(i);
                    item.id = replaceRule.newId;
                    item.title = replaceRule.title;
                    item.url = replaceRule.url;
                    item.img = replaceRule.img;
                    item.md5 = replaceRule.md5;
                    LogUtil.logDebug("updateLogoListByServer", "替换 --->  " + sourceId + "  为----> " + item.id);
                }
                LogoManager.getInstance().saveLogoItemsQuietly(baseLogoItems);
            }
        } else if (TextUtils.equals("false", replace_all)) {
            // Partial replacement goes rule by rule and replaces every item whose id equals the
            // rule's oldId. Level 1 rules apply only while user_type is 1. Level 2 rules need a
            // positive oldId; rules with any other level do nothing.
            synchronized (baseLogoItems) {
                boolean isChanged = false;
                for (int index = 0; index < rules.size(); ++index) {
                    LogoReplaceRule replaceRule = rules.get(index);
                    if (replaceRule.replaceLevel == 1) {
                        if (userTemp_type == 1) {
                            for (int j = 0; j < baseLogoItems.size(); j++) {
                                if (baseLogoItems.get(j).id == replaceRule.oldId) {
                                    long sourceId = baseLogoItems.get(j).id;
                                    baseLogoItems.get(j).id = replaceRule.newId;
                                    baseLogoItems.get(j).title = replaceRule.title;
                                    baseLogoItems.get(j).url = replaceRule.url;
                                    baseLogoItems.get(j).img = replaceRule.img;
                                    baseLogoItems.get(j).md5 = replaceRule.md5;
                                    LogUtil.logDebug("updateLogoListByServer", "replace_level == 1" + "  替换 --->  " + sourceId + "  为----> " + replaceRule.newId);
                                    isChanged = true;
                                }
                            }
                        }
                    } else if (replaceRule.replaceLevel == 2) {
                        for (int j = 0; j < baseLogoItems.size(); j++) {
                            // Example: a level 2 rule with oldId 7 and newId 9 is skipped when
                            // LogoManager.containsUserLogo(7) is true. A rule with oldId 7 and
                            // newId 7 replaces the item regardless.
                            if (baseLogoItems.get(j).id == replaceRule.oldId && replaceRule.oldId > 0) {
                                // 新旧ID相同是模糊匹配；不同是精确匹配，旧ID属于基础logo时跳过
                                if (replaceRule.oldId != replaceRule.newId) {
                                    if (LogoManager.getInstance().containsUserLogo(replaceRule.oldId)) {
                                        continue;
                                    }
                                }
                                long sourceId = baseLogoItems.get(j).id;
                                baseLogoItems.get(j).id = replaceRule.newId;
                                baseLogoItems.get(j).title = replaceRule.title;
                                baseLogoItems.get(j).url = replaceRule.url;
                                baseLogoItems.get(j).img = replaceRule.img;
                                baseLogoItems.get(j).md5 = replaceRule.md5;
                                LogUtil.logDebug("updateLogoListByServer", "replace_level == 2" + "  替换 --->  " + sourceId + "  为----> " + replaceRule.newId);
                                isChanged = true;
                            }
                        }
                    }
                }
                // Saves and reports the event only when at least one item was replaced, so an
                // unchanged list causes no write.
                if (isChanged) {
                    LogoManager.getInstance().saveLogoItemsQuietly(baseLogoItems);
                    StatisticsReporter.onEvent("a58");
                }
            }
        }
    }

    @Override
    public void onSearchPanelHidden() {
        // Pairs with onMarqueeClicked, which hid the marquee and stopped it. The marquee is always
        // made visible again, but flipping restarts only when suggestions are loaded and the home
        // frame is on screen.
        if (!showingDefaultHint && homeFrame.getVisibility() == View.VISIBLE) {
            marqueeView.startFlipping();
        }
        marqueeView.setVisibility(View.VISIBLE);
    }

    public void pauseNews() {
        newsBehavior.pause();
    }

    /** Closes the news back down so the header (logos, cards) shows again. */
    public void collapse() {
        newsBehavior.openPager();
    }

    /** Lets the news take the whole page. */
    public void expand() {
        newsBehavior.closePager();
    }

    /** Back on screen: the search hints follow the current setting, the header its current height. */
    public void refresh() {
        updateSearchHints();
        newsBehavior.refresh();
    }

    /** After a rotation: places the header and the news again for the new size. */
    public void onConfigurationChanged() {
        newsBehavior.refresh();
    }

    /** Shows news tab index. */
    public void selectTab(int index) {
        // Tab indexes follow the order the tabs were built: "bd" channels first, then "kj"
        // channels.
        newsPager.setCurrentItem(index);
    }

    /**
     * Undoes the registrations made in attach and initViews. The listener fields are null
     * afterwards, so this should be the last call on the instance.
     */
    public void destroy() {
        ConfigManager.getInstance().removeListener(this);
        LogoManager.getInstance().removeListener(logoChangeListener);
        logoChangeListener = null;
        CardNavigateManager.getInstance().removeListener(cardSitesListener);
        cardSitesListener = null;
        SearchEngineManager.getInstance().removeListener(newsListener);
        newsListener = null;
    }

    /**
     * The root of the home page; setHomeFrameVisibility shows or hides this view.
     */
    public View getContainer() {
        return homeFrame;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves long presses unconsumed. No view in this class registers this
        // object as a long-click listener.
        return false;
    }

    /**
     * Must be called after construction and before the home page takes input. The fields are
     * assigned first because bindListeners reads searchFrame and logoEditListener. The three
     * listener fields were created with the instance, so they are non-null here unless destroy has
     * already run.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void attach(
            TabViewManager tabViewManager,
            ViewCallback searchFrame,
            GestureListener windowCallback,
            EventCallback tabState,
            FrameController logoEditListener) {
        this.searchFrame = searchFrame;
        this.tabViewCallback = windowCallback;
        this.tabState = tabState;
        this.logoEditListener = logoEditListener;
        bindListeners();

        LogoManager.getInstance().addListener(logoChangeListener);
        CardNavigateManager.getInstance().addListener(cardSitesListener);
        SearchEngineManager.getInstance().addListener(newsListener);
    }


    @Override
    public void onClick(View v) {
        // A click that FastClickUtils reports as a fast double click is dropped, so the search
        // panel or scanner does not open twice.
        if (FastClickUtils.isFastDoubleClick()) {
            return;
        }

        if (v.getId() == R.id.search_box || v.getId() == R.id.search_box_icon) {
            onMarqueeClicked();
        } else if (v.getId() == R.id.search_box_btn_qrcode) {
            // The scanner opens only when requestCameraPermission returns false; rootView's
            // context is cast to Activity for both the check and the slide animation.
            if (!PermissionUtils.requestCameraPermission((Activity) rootView.getContext())) {
                rootView.getContext().startActivity(new Intent(rootView.getContext(), CaptureActivity.class));
                ((Activity) rootView.getContext()).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            }
        } else if (v.getId() == R.id.tv_bottom_tip_setting) {
            // Both bottom-tip buttons remove the tip view and hide its container.
            bottomTipLayout.removeView(bottomTipView);
            bottomTipLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.tv_bottom_tip_close) {
            bottomTipLayout.removeView(bottomTipView);
            bottomTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the header, then scrolls the current tab to the top when it is a feed fragment.
     * Any Throwable raised along the way, for example from a null adapter, is swallowed, so
     * putBoolPref still goes on to change visibility.
     */
    public void refreshCardNews() {
        newsBehavior.refresh();
        ViewPager viewPager = rootView.findViewById(R.id.id_uc_news_content);
        int current = viewPager.getCurrentItem();
        try {
            HomeFragmentPagerAdapter adapter = (HomeFragmentPagerAdapter) viewPager.getAdapter();
            if (adapter.getItem(current) instanceof FeedRecommendFragment) {
                ((FeedRecommendFragment) adapter.getItem(current)).scrollToTop();
            }
        } catch (Throwable t) {
        }
    }

    public void onHomeHidden() {
    }

    public void onHomeScrolled(int dy) {
    }

    /**
     * Hiding always stops flipping. Showing restarts it only when suggestions are loaded; the
     * default hint stays still.
     */
    public void setHomeFrameVisibility(int visibility) {
        homeFrame.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            if (!showingDefaultHint) {
                marqueeView.startFlipping();
            }
        } else {
            marqueeView.stopFlipping();
        }
    }

    /**
     * Dark mode sets night colours on the background, header, content, container and tab strip,
     * and gives the search box a flat colour. Day mode restores the search box drawable and the
     * day colours. Feed fragments get notifyAdapter, ad fragments get setDarkMode, and other
     * fragment types are left alone. logoView is used unchecked.
     */
    public void setNightMode(boolean darkMode) {
        logoView.setNightMode(darkMode);
        if (darkMode) {
            lemonBg.setBackgroundColor(lemonBg.getResources().getColor(R.color.night_black_25));
            searchBox.setBackgroundColor(searchBox.getResources().getColor(R.color.night_black_26));
            newsHeaderPager.setBackgroundColor(newsHeaderPager.getResources().getColor(R.color.night_black_25));
            contentView.setBackgroundColor(contentView.getResources().getColor(R.color.night_black_25));
            rootView.findViewById(R.id.rl_container).setBackgroundColor(rootView.getResources().getColor(R.color.night_black_25));
            newsTabs.setBackgroundColor(newsTabs.getResources().getColor(R.color.night_black_25));
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof FeedRecommendFragment) {
                    ((FeedRecommendFragment) fragments.get(i)).notifyAdapter(darkMode);
                } else if (fragments.get(i) instanceof CpuAdFragment) {
                    ((CpuAdFragment) fragments.get(i)).setDarkMode(darkMode);
                }
            }
        } else {
            lemonBg.setBackgroundColor(lemonBg.getResources().getColor(R.color.home_top_bg));
            searchBox.setBackgroundResource(R.drawable.home_search_box);
            newsHeaderPager.setBackgroundColor(newsHeaderPager.getResources().getColor(R.color.day_mode_bg));
            contentView.setBackgroundColor(contentView.getResources().getColor(R.color.white));
            rootView.findViewById(R.id.rl_container).setBackgroundColor(rootView.getResources().getColor(R.color.white));
            newsTabs.setBackgroundColor(newsTabs.getResources().getColor(R.color.white));
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof FeedRecommendFragment) {
                    ((FeedRecommendFragment) fragments.get(i)).notifyAdapter(darkMode);
                } else if (fragments.get(i) instanceof CpuAdFragment) {
                    ((CpuAdFragment) fragments.get(i)).setDarkMode(darkMode);
                }
            }
        }
    }

    /**
     * The boolean from LogoManager is not used; every change rebuilds the logo grid. Posting keeps
     * view work on the UI thread whichever thread calls back.
     */
    private RefreshListener logoChangeListener = new RefreshListener() {
        @Override
        public void onRefresh(boolean cachePrivateMode) {
            ThreadManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLogos();
                }
            });
        }
    };

    /**
     * Rebinds the card navigation into contentView on the UI thread when the card sites change.
     */
    private RefreshCallback cardSitesListener = new RefreshCallback() {
        @Override
        public void onRefresh() {
            ThreadManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CardNavigateManager.getInstance().bindCardNav((LinearLayout) contentView, activity);
                }
            });
        }
    };

    /**
     * Reloads the marquee on the UI thread when the search engine signals new suggestions.
     */
    private ShowCallback newsListener = new ShowCallback() {
        @Override
        public void onShow() {
            ThreadManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateSearchHints();
                }
            });
        }
    };

    /**
     * Suggestions are shown only when hot search is enabled and there are at least two. With one
     * suggestion or none, the marquee holds the default hint string and stops. Each time
     * suggestions are shown, "show" is passed to onQueryChanged.
     */
    public void updateSearchHints() {
        if (ConfigManager.getInstance().isHotSearchEnabled() && SearchEngineManager.getInstance().getSuggestions().size() > 1) {
            marqueeFactory.setData(SearchEngineManager.getInstance().getSuggestions());
            SearchEngineManager.getInstance().onQueryChanged("show");
            // showingDefaultHint decides whether flipping may restart in onSearchPanelHidden and
            // setHomeFrameVisibility, and whether a click selects a suggestion.
            showingDefaultHint = false;
            marqueeView.startFlipping();
        } else {
            marqueeFactory.setData(Arrays.asList(activity.getResources().getString(R.string.search_input_hint)));
            showingDefaultHint = true;
            marqueeView.stopFlipping();
        }
    }

    @Override
    public void putBoolPref(String key, boolean value) {
        if (key.equals("CARD_LOGOS_ENABLE")) {
            if (value) {
                List<LogoItem2> list = LogoManager.getInstance().getLogoItems();
                if (list != null && list.size() > 0) logoView.setVisibility(View.VISIBLE);
            } else {
                logoView.setVisibility(View.GONE);
            }
        } else if (key.equals("ENABLE_FULL_SCREEN")) {

        } else if (key.equals("CARD_NEWS_ENABLE")) {
            refreshCardNews();
            if (value) {
                newsTabs.setVisibility(View.VISIBLE);
                newsPager.setVisibility(View.VISIBLE);
            } else {
                newsTabs.setVisibility(View.GONE);
                newsPager.setVisibility(View.GONE);
            }
        } else if (key.equals("CARD_SITES_ENABLE")) {
            CardNavigateManager.getInstance().bindCardNav((LinearLayout) contentView, activity);
        }
    }

    @Override
    public void putIntPref(String key, int value) {

    }

    @Override
    public void putStringPref(String key, String value) {

    }

}
