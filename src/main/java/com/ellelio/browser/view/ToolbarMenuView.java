/*
 * Runs a bottom menu overlay: a background that fades and a panel of buttons that slides in from
 * the bottom and out again. Callers must call init, then inflate, before show and hide, since the
 * views exist only after inflate. Each button click hides the menu and forwards to
 * BrowserMenuListener, some after a short delay posted on the UI thread, and reports a statistics
 * event. The function button builds a FunctionMenu popup on first use; while the popup is showing,
 * hide closes only the popup and isShown returns true. The animating flag is set while the hide
 * animation runs and stops touches from starting hide again.
 */
package com.ellelio.browser.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.bookmark.BookmarkManager;
import com.ellelio.browser.listener.BrowserMenuListener;
import com.ellelio.browser.listener.StartStopCallback;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.TabViewManager;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.report.MenuStateProvider;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.utils.ConfigWrapper;
import com.ellelio.browser.utils.FastClickUtils;
import com.ellelio.browser.utils.LogUtil;
import com.ellelio.browser.utils.NightModeManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Browser的菜单
 *
 */
public class ToolbarMenuView extends RelativeLayout implements View.OnClickListener {
    /**
     * Views exist only after inflate, and every setter returns early until then. init must come
     * first, because inflate reads menuStateProvider.
     */
    private static final String TAG = "MenuView";

    /**
     * Target of the fade animations in show and hide.
     */
    private View backgroundView;
    /**
     * Target of the slide animations in show and hide.
     */
    private View menuArea;

    private TextView downloadButton;
    private BrowserMenuListener menuActions;
    private TextView favoriteButton;
    private TextView quitButton;
    private TextView addFavoriteButton;
    private TextView nightModeButton;
    private TextView privacyModeButton;
    private TextView settingButton;
    private TextView functionButton;
    /**
     * Created on the first function-button click and reused afterwards.
     */
    private FunctionMenu menuPopup;
    private TextView refreshButton;
    private Activity activity;
    private View menuPanel;
    /**
     * Set by inflate; the state setters check it before touching any view.
     */
    private boolean initialized = false;
    private boolean animating = false;
    private MenuStateProvider menuStateProvider;
    private StartStopCallback shownListener;

    public ToolbarMenuView(Context context) {
        this(context, null);
    }

    /**
     * The context must be an Activity, or this cast throws; FunctionMenu receives it.
     */
    public ToolbarMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;

    }

    public void setShownListener(StartStopCallback shownListener) {
        this.shownListener = shownListener;
    }

    /**
     * 隐藏菜单；功能菜单显示时只隐藏功能菜单.
     */
    public void hide() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.hide();
            return;
        }

        LogUtil.logInfo(TAG, "hide()");

        // 滑出到屏幕底部的动画.
        Animation bottomSlideIn = AnimationUtils.loadAnimation(getContext(), R.anim.menu_slide_out_to_bottom);
        // getMenuArea and getBackgroundView are null before inflate, so hide needs the views to be
        // inflated.
        getMenuArea().startAnimation(bottomSlideIn);

        // 逐渐消失的动画.
        Animation alphaIn = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_menu_out);
        getBackgroundView().startAnimation(alphaIn);
        alphaIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view turns GONE only when the fade ends, so the slide-out stays visible for
                // the whole animation.
                setVisibility(GONE);
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                // While set, touches on the view do not start hide again.
                animating = true;
            }
        });

        // Hiding reports onMenuHidden, and show reports onMenuShown.
        if (shownListener != null) {
            shownListener.onMenuHidden();
        }
    }

    public void init(BrowserMenuListener menuActions, MenuStateProvider menuStateProvider) {
        this.menuActions = menuActions;
        this.menuStateProvider = menuStateProvider;
    }

    public void inflate() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_menu, this);
        // Set before the setters at the end of this method, which would otherwise return early.
        initialized = true;

        setBackgroundColor(getResources().getColor(android.R.color.transparent));

        menuArea = findViewById(R.id.menu_area);
        menuPanel = findViewById(R.id.menu);
        // The panel gets this listener, which makes it clickable and lets it take taps on its
        // empty areas; its id falls to the default case and does nothing, so those taps never
        // reach onTouchEvent, which would hide the menu.
        menuPanel.setOnClickListener(this);
        backgroundView = findViewById(R.id.menu_background);

        downloadButton = findViewById(R.id.btn_download);
        downloadButton.setOnClickListener(this);

        favoriteButton = findViewById(R.id.btn_favorite);
        favoriteButton.setOnClickListener(this);

        quitButton = findViewById(R.id.btn_quit);
        quitButton.setOnClickListener(this);

        addFavoriteButton = findViewById(R.id.btn_add_favorite);
        addFavoriteButton.setOnClickListener(this);

        nightModeButton = findViewById(R.id.btn_night_mode);
        nightModeButton.setOnClickListener(this);

        privacyModeButton = findViewById(R.id.btn_privacy_mode);
        privacyModeButton.setOnClickListener(this);

        settingButton = findViewById(R.id.btn_setting);
        settingButton.setOnClickListener(this);

        functionButton = findViewById(R.id.btn_function);
        functionButton.setOnClickListener(this);

        refreshButton = findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(this);

        TextView shareButton = findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);

        setNightMode(menuStateProvider.isNightMode());
        setPrivacyMode(menuStateProvider.isPrivacyMode());
        setBookmarkEmpty(BookmarkManager.getInstance().isEmpty());
        // Defaults to false when no stored value exists for the key.
        setDownloadBadgeVisible(ConfigWrapper.getBoolean("HAS_DOWNLOADING_TASK", false));
    }

    public boolean isInflated() {
        return initialized;
    }

    public View getBackgroundView() {
        return backgroundView;
    }

    public View getMenuArea() {
        return menuArea;
    }

    /**
     * On the home page there is nothing to bookmark, so the button is disabled there.
     */
    public void setHomePage(boolean isHomePage) {

        if (!isInflated()) {
            return;
        }

        if (isHomePage) {
            addFavoriteButton.setEnabled(false);
        } else {
            addFavoriteButton.setEnabled(true);
        }
        // Only in night mode is the icon dimmed when disabled; index 1 is the top drawable, the
        // only one set on these buttons.
        if (ConfigManager.getInstance().getNightMode()) {
            if (addFavoriteButton.isEnabled()) {
                addFavoriteButton.getCompoundDrawables()[1].setAlpha(NightModeManager.maxLevel);
            } else {
                addFavoriteButton.getCompoundDrawables()[1].setAlpha(NightModeManager.lowLevel);
            }
        }
    }

    @Override
    public boolean isShown() {
        // Counts the popup as shown even when this view is GONE, so onConfigurationChanged also
        // closes an open popup.
        if (menuPopup != null && menuPopup.isShowing()) {
            return true;
        }
        return super.isShown();
    }

    public void setBookmarkEmpty(boolean empty) {
        if (!isInflated()) {
            return;
        }
    }

    public void setDownloadBadgeVisible(boolean downloading) {
        if (!isInflated()) {
            return;
        }
    }

    public void setLoadingState(boolean loading) {
        if (!isInflated()) {
            return;
        }
    }

    public void setMenuHeight(int height) {
        if (!isInflated()) {
            return;
        }
    }

    public void setPrivacyMode(boolean isPrivacyMode) {
        if (!isInflated()) {
            return;
        }
        // The pressed icon marks privacy mode as on.
        if (isPrivacyMode) {
            privacyModeButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.privacy_mode_pressed, 0, 0);
        } else {
            privacyModeButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.privacy_mode, 0, 0);
        }

        // The new drawable needs its alpha set again: it is dimmed only in night mode with privacy
        // on, and full otherwise.
        if (ConfigManager.getInstance().getNightMode() && isPrivacyMode) {
            privacyModeButton.getCompoundDrawables()[1].setAlpha(NightModeManager.lowLevel);
        } else {
            privacyModeButton.getCompoundDrawables()[1].setAlpha(NightModeManager.maxLevel);
        }
    }

    /**
     * On the home page there is no page to reload, so refresh is disabled there.
     */
    public void updateMenuItems(boolean isHomePage) {
        if (!isInflated()) {
            return;
        }
        if (isHomePage) {
            refreshButton.setEnabled(false);
        } else {
            refreshButton.setEnabled(true);
        }
        // As in setHomePage, the alpha tracks the enabled state only in night mode.
        if (ConfigManager.getInstance().getNightMode()) {
            if (refreshButton.isEnabled()) {
                refreshButton.getCompoundDrawables()[1].setAlpha(NightModeManager.maxLevel);
            } else {
                refreshButton.getCompoundDrawables()[1].setAlpha(NightModeManager.lowLevel);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that FastClickUtils reports as a fast repeat are dropped before any action runs.
        if (FastClickUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {

            // hide runs before the popup shows, so it slides this menu out, not the popup. The
            // popup's views are set up once, when it is created.
            case R.id.btn_function:
                hide();
                if (menuPopup == null) {
                    menuPopup = new FunctionMenu(activity, menuActions);
                    menuPopup.initViews();
                }
                menuPopup.show();
                reportClick("功能");
                break;

            case R.id.btn_refresh:
                hide();
                TabViewManager.getInstance().getCurrentTab().reload();
                reportClick("菜单_刷新");
                break;

            case R.id.btn_download:
                // The action runs 50 ms later, after hide below has started the slide-out. The 10
                // ms cases follow the same order.
                ThreadManager.postOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        menuActions.download();
                        reportClick("下载");
                    }
                }, 50);
                hide();
                break;
            case R.id.btn_favorite:
                ThreadManager.postOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        menuActions.showHistory();
                        reportClick("历史");
                    }
                }, 10);
                hide();
                break;
            case R.id.btn_add_favorite:
                ThreadManager.postOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        menuActions.addFavorite();
                        reportClick("添加收藏");
                    }
                }, 10);
                hide();
                break;
            // Night mode, privacy, share and quit run their actions at once, before the menu
            // starts hiding.
            case R.id.btn_night_mode:
                reportClick("夜间模式");
                menuActions.toggleNightMode();
                hide();
                break;
            case R.id.btn_privacy_mode:
                reportClick("隐私模式");
                menuActions.togglePrivacyMode();
                hide();
                break;
            case R.id.btn_setting:
                ThreadManager.postOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        menuActions.openSettings();
                        reportClick("设置");
                    }
                }, 10);
                hide();
                break;
            case R.id.btn_share:
                reportClick("分享");
                menuActions.share();
                hide();
                break;
            case R.id.btn_quit:
                reportClick("退出");
                menuActions.quit();
                hide();
                break;
            case R.id.menu_background:
                hide();
                break;
            default:
        }
    }

    /**
     * Every click sends the same event id, with the button's label under "click_key".
     */
    private void reportClick(String key) {
        Map<String, String> m = new HashMap<String, String>();
        m.put("click_key", key);
        StatisticsReporter.onEventWithParams("a54", m);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches this view hides the menu, unless a hide animation is running or
        // the view is not visible. It always returns true, so touches do not pass to the views
        // beneath.
        if (!animating && getVisibility() == View.VISIBLE) {
            hide();
        }
        return true;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void show() {
        // Refreshes the state that may have changed since the last show before the slide-in
        // starts.
        setBookmarkEmpty(BookmarkManager.getInstance().isEmpty());
        // Reads privacy mode from ConfigManager here, while inflate reads it from
        // menuStateProvider.
        setPrivacyMode(ConfigManager.getInstance().isPrivacyMode());

        // 从底部滑入的动画.
        Animation bottomSlideIn = AnimationUtils.loadAnimation(getContext(), R.anim.menu_slide_in_from_bottom);
        getMenuArea().startAnimation(bottomSlideIn);
        // 逐渐显现的动画.
        Animation alphaIn = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_menu_in);
        getBackgroundView().startAnimation(alphaIn);

        // The view becomes visible in the same call that starts both animations, so the first
        // frame already shows them.
        setVisibility(View.VISIBLE);

        if (shownListener != null) {
            shownListener.onMenuShown();
        }
    }

    public void setNightMode(boolean isNightMode) {
        if (!isInflated()) {
            return;
        }

        // Night mode swaps in night icons and a dark panel, and dims the night-mode button itself
        // to lowLevel.
        if (isNightMode) {
            nightModeButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_night_off, 0, 0);
            nightModeButton.setText(R.string.setting_day_mode);
            menuPanel.setBackgroundResource(R.color.night_black_26);
            nightModeButton.getCompoundDrawables()[1].setAlpha(NightModeManager.lowLevel);

            // Matches setPrivacyMode, which dims the privacy icon only when privacy is on in night
            // mode.
            if (menuStateProvider.isPrivacyMode()) {
                privacyModeButton.getCompoundDrawables()[1].setAlpha(NightModeManager.lowLevel);
            }

            addFavoriteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_add_favor_selector_nightmode, 0,
                    0);

            // The new drawables reset alpha, so dimming is applied again from the enabled state
            // left by setHomePage and updateMenuItems.
            if (!addFavoriteButton.isEnabled()) {
                addFavoriteButton.getCompoundDrawables()[1].setAlpha(NightModeManager.lowLevel);
            } else {
                addFavoriteButton.getCompoundDrawables()[1].setAlpha(NightModeManager.maxLevel);
            }

            refreshButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_refresh_selector_night, 0, 0);
            if (!refreshButton.isEnabled()) {
                refreshButton.getCompoundDrawables()[1].setAlpha(NightModeManager.lowLevel);
            } else {
                refreshButton.getCompoundDrawables()[1].setAlpha(NightModeManager.maxLevel);
            }
        } else {
            nightModeButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_night_on, 0, 0);
            nightModeButton.setText(R.string.setting_night_mode);

            menuPanel.setBackgroundResource(R.color.white);

            addFavoriteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_add_favor_selector, 0, 0);

            refreshButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_refresh_selector, 0, 0);

            addFavoriteButton.getCompoundDrawables()[1].setAlpha(NightModeManager.maxLevel);
            refreshButton.getCompoundDrawables()[1].setAlpha(NightModeManager.maxLevel);
            nightModeButton.getCompoundDrawables()[1].setAlpha(NightModeManager.maxLevel);
            privacyModeButton.getCompoundDrawables()[1].setAlpha(NightModeManager.maxLevel);
        }
    }

    public void setMenuBg(int color) {
        // menuPanel exists only after inflate.
        menuPanel.setBackgroundColor(color);
    }

    /**
     * Keeps the function menu's no-image icon in step with the image mode (0 = images shown).
     */
    public void setImageMode(int mode) {
        if (menuPopup != null) {
            menuPopup.setNoImgIcon(mode != 0);
        }
    }

    /**
     * A rotation closes an open menu, so it is laid out afresh on the next show.
     */
    public void onConfigurationChanged() {
        if (isShown()) {
            hide();
        }
    }

    public void destroy() {
        // Stops any running animation on this view and drops the callback, so a later hide or show
        // reports nothing.
        clearAnimation();
        shownListener = null;
        menuPopup = null;
    }
}
