/*
 * Runs the browser's bottom toolbar. It binds the back, forward, menu, home and multi-window
 * buttons and the bottom tab items to one click handler. It enables back and forward from
 * navigation state, tints them for night mode and shows the privacy logo. It slides the bar in and
 * out and tracks whether it is showing. Touch events are passed in from outside through
 * onTouchDown, onTouchMove and onTouchUp. These share downX, downY, clickCandidate and
 * pressedView, and a press held on the menu button opens the search frame. The constructor and
 * init both rebuild the view bindings, and destroy removes the ConfigManager listener.
 */
package com.ellelio.browser.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.activity.BrowserActivity;
import com.ellelio.browser.impl.BigScreenController;
import com.ellelio.browser.listener.BrowserMenuListener;
import com.ellelio.browser.listener.NavigationCallback;
import com.ellelio.browser.listener.OverlayController;
import com.ellelio.browser.listener.PreferenceWriter;
import com.ellelio.browser.listener.SheetController;
import com.ellelio.browser.listener.StartStopCallback;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.TabViewManager;
import com.ellelio.browser.report.MenuStateProvider;
import com.ellelio.browser.setting.SettingActivity;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.ui.homepage.CpuNovelActivity;
import com.ellelio.browser.ui.homepage.CpuVideoActivity;
import com.ellelio.browser.utils.DensityUtils;
import com.ellelio.browser.utils.FastClickUtils;
import com.ellelio.browser.utils.LogUtil;
import com.ellelio.browser.utils.NightModeManager;
import com.ellelio.browser.utils.PermissionUtils;
import com.ellelio.browser.view.bottomnav.BottomBarItem;
import com.ellelio.browser.view.bottomnav.BottomBarLayout;

import java.util.HashMap;
import java.util.Map;

public class ToolbarBottomController implements View.OnClickListener,
        OverlayController ,PreferenceWriter {
    private static final String TAG = "ToolbarBottomController";

    private BottomBarLayout bottomBar;

    private Activity activity;
    private NavigationCallback navigationCallback;
    private SearchFrame searchFrame;
    private ToolbarMenuView menuView;
    private View toolbarBottom;
    private View rlBackward;
    private View rlForward;
    private View rlHome;
    private View rlMenu;
    private View rlMultiwindow;
    private View menuDoneButton;
    private BottomBarItem homeTab;
    private BottomBarItem selfTab;
    private BottomBarItem shortVideoTab;
    private BottomBarItem menuTab;
    private LongPressTask longPressTask;
    /**
     * Set by showSearchFrame and cleared by onTouchDown on an enabled button; while true,
     * menu-button clicks are ignored.
     */
    private boolean searchActive = false;
    private ImageView multiIcon;
    /**
     * True from a touch down until the finger leaves the slop box; onTouchUp dispatches a click
     * only while this is true.
     */
    private boolean clickCandidate = false;
    private float lastX;
    private float downX;
    private float downY;
    private boolean touchActive;
    /**
     * Slop radius in dp used by onTouchMove on both axes.
     */
    private static final int TOUCH_SLOP_DP = 20;
    private BottomBarItem gameTab;
    private static final int SLOT_THREE = 3;
    private static final int SLOT_FOUR = 4;
    /**
     * Button found under the finger at touch down; onTouchMove and onTouchUp un-press it.
     */
    private View pressedView;
    private View multiButton;
    private View forwardView;
    private View backwardView;
    private View menuShown;
    private View menuDoneView;
    private View areaMiddle;
    private View privacyLogo;
    private View spacerView;
    private View tipView;
    private TextView tipText;
    private TextView hintText;
    RelativeLayout tipContainer;
    private BrowserMenuListener toolbarModel;
    private MenuStateProvider tabDelegate;

    private int tapTimeout;
    private int longPressTime;
    private static final int LONG_PRESS_LIMIT = 100;
    private RelativeLayout tipLayout;

    private static final int STATE_NONE = 0;
    private static final int STATE_ONE = 1;
    private static final int STATE_TWO = 2;
    /**
     * Converted to pixels by getBarHeight.
     */
    private static final int BAR_HEIGHT_DP = 40;
    /**
     * Flag kept by show, reset, cancel and hideOverlay and returned by isShowing; it is not read
     * back from the view's visibility.
     */
    private boolean toolbarVisible = true;


    /**
     * Gets the left blank area, middle area and right blank area in bindHelper; its state comes
     * from the TOOLBAR_POS preference through putIntPref.
     */
    private SheetController helper = new BigScreenController();
    private View blankAreaLeft;
    private View blankAreaRight;


    public ToolbarBottomController(Activity switcherActivity,
                                   NavigationCallback navigationCallback,
                                   SearchFrame searchFrame, ToolbarMenuView
                                           menuView) {
        activity = switcherActivity;
        this.navigationCallback = navigationCallback;
        this.searchFrame = searchFrame;
        this.menuView = menuView;

        // Must come last, since initViews reads menuView and activity.
        initViews();
    }
    /**
     * Reports a single-entry map, key click_key holding the given label, under event id a54.
     */
    public static void trackClick(String action) {

        Map<String, String> param = new HashMap<>();
        param.put("click_key", action);
        StatisticsReporter.onEventWithParams("a54", param);
    }

    // Maps a touch x position to one of the five evenly spaced toolbar buttons.
    private View itemAt(float x) {
        // While the menu-done strip is on screen, every x maps to the done button.
        boolean compact = menuDoneView.isShown();
        if (compact) {
            return menuDoneButton;
        }

        int[] loc = new int[2];

        boolean compactView = compact;
        int buttonCount = compactView ? 0 : 5;

        // The slot width is the distance between the left edges of the first and last buttons,
        // divided by four. For example, with startX 0 and endX 800 each slot is 200, and x = 450
        // gives index 2, the menu button. An x at or beyond endX plus one slot gives index 5 or
        // more and falls to null.
        rlBackward.getLocationInWindow(loc);
        float startX = loc[0];
        if (x < startX) return null;

        if (!compactView) {
            rlMultiwindow.getLocationInWindow(loc);
        }

        float endX = loc[0];
        float width = endX - startX;
        float itemWidth = width / (buttonCount - 1);
        int index = (int) ((x - startX) / itemWidth);

        if (compactView) return menuDoneButton;

        switch (index) {
            case 0:
                return rlBackward;
            case 1:
                return rlForward;
            case 2:
                return rlMenu;
            case 3:
                return rlHome;
            case 4:
                return rlMultiwindow;
            default:
                return null;
        }
    }

    /**
     * Can run more than once, from the constructor and from init. Each run registers this as a
     * preference listener again and disables back and forward again.
     */
    private void initViews() {
        toolbarBottom = activity.findViewById(R.id.toolbar_bottom);
        backwardView = activity.findViewById(R.id.backward);
        rlBackward = activity.findViewById(R.id.rl_backward);
        rlBackward.setOnClickListener(this);
        forwardView = activity.findViewById(R.id.forward);
        rlForward = activity.findViewById(R.id.rl_forward);
        rlForward.setOnClickListener(this);
        selfTab = activity.findViewById(R.id.tab_self);
        // The tab's label is replaced with a fixed string on every run.
        selfTab.getTextView().setText("免费小说");
        gameTab=activity.findViewById(R.id.tab_game);
        menuTab=activity.findViewById(R.id.tab_menu_button);
        shortVideoTab=activity.findViewById(R.id.tab_short_video);
        bottomBar=activity.findViewById(R.id.main_bottombar);
        homeTab = activity.findViewById(R.id.tab_home);
        // With card news off, the home tab always shows the plain home label and icon; with it on,
        // setHomePageShown and updateHomeTabText choose between home and news.
        if (!ConfigManager.getInstance().isCardNewsEnabled()){
            homeTab.getTextView().setText(R.string.tool_bar_home);
            homeTab.getImageView().setImageDrawable(activity.getResources().
                    getDrawable(R.drawable.tab_home));

        }

        homeTab.setOnClickListener(this);
        gameTab.setOnClickListener(this);
        shortVideoTab.setOnClickListener(this);
        menuTab.setOnClickListener(this);
        selfTab.setOnClickListener(this);

        rlHome = activity.findViewById(R.id.rl_home);
        rlHome.setOnClickListener(this);
        rlMenu = activity.findViewById(R.id.rl_menu);
        rlMenu.setOnClickListener(this);
        rlMultiwindow = activity.findViewById(R.id.rl_multiwindow);
        rlMultiwindow.setOnClickListener(this);
        multiIcon = rlMultiwindow.findViewById(R.id.iv_multi);

        // The two blank areas get no click listener here; they are only handed to helper in
        // bindHelper.
        blankAreaLeft = activity.findViewById(R.id.blank_area_left);
        blankAreaRight = activity.findViewById(R.id.blank_area_right);
        areaMiddle = activity.findViewById(R.id.area_middle);
        areaMiddle.setOnClickListener(this);


        privacyLogo = activity.findViewById(R.id.iv_privacy_logo);
        menuDoneView = activity.findViewById(R.id.menu_done_view);
        menuShown = activity.findViewById(R.id.menu_shown);
        menuShown.setOnClickListener(this);
        menuDoneButton = activity.findViewById(R.id.rl_menu_done);
        menuDoneButton.setOnClickListener(this);


        tipLayout = activity.findViewById(R.id.rl_bottom_tip);

        // Back and forward start disabled until updateState reports history.
        backwardView.setEnabled(false);
        rlBackward.setEnabled(false);
        forwardView.setEnabled(false);
        rlForward.setEnabled(false);
        ConfigManager.getInstance().addListener(this);
        bindHelper();
        // Applies the stored privacy setting at once, so the logo matches the preference before
        // any change arrives.
        setPrivacyMode(ConfigManager.getInstance().isPrivacyMode());
        // When the menu hides, the toolbar layout is restored from refresh and the privacy
        // setting. When it shows, only the done view stays visible.
        menuView.setShownListener(new StartStopCallback() {
            @Override
            public void onMenuHidden() {
                menuDoneView.setVisibility(View.GONE);
                refresh();
                if (ConfigManager.getInstance().isPrivacyMode()) {
                    privacyLogo.setVisibility(View.VISIBLE);
                    if (ConfigManager.getInstance().getNightMode()) {
                        privacyLogo.setAlpha(NightModeManager.dimAlpha);
                    } else {
                        privacyLogo.setAlpha(NightModeManager.fullAlpha);
                    }
                }

            }

            @Override
            public void onMenuShown() {
                menuDoneView.setVisibility(View.VISIBLE);
                menuShown.setVisibility(View.GONE);
                privacyLogo.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Called from initViews, so each rerun attaches the three panes again before moving helper to
     * the value read from getBookmarkHistory.
     */
    private void bindHelper() {
        int m = ConfigManager.getInstance().getBookmarkHistory();
        helper.attach(activity, blankAreaLeft, areaMiddle, blankAreaRight);
        helper.animateTo(m, false);
    }

    /**
     * The logo is dimmed in night mode and drawn at full alpha otherwise; onMenuHidden repeats the
     * same choice.
     */
    public void setPrivacyMode(boolean visible) {
        if (visible) {
            privacyLogo.setVisibility(View.VISIBLE);
            if (ConfigManager.getInstance().getNightMode()) {
                privacyLogo.setAlpha(NightModeManager.dimAlpha);
            } else {
                privacyLogo.setAlpha(NightModeManager.fullAlpha);
            }

        } else {
            privacyLogo.setVisibility(View.GONE);
        }
    }

    /**
     * In night mode alpha depends on whether the button is enabled (half when enabled, soft when
     * disabled), so it must be reapplied after enablement changes. The day branch resets both
     * arrows to full alpha and leaves the privacy logo's alpha as it was.
     */
    public void setNightMode(boolean isNightMode) {
        if (isNightMode) {
            ((ImageView) backwardView).setImageResource(R.drawable.toolbar_backward_selector_nightmode);
            ((ImageView) forwardView).setImageResource(R.drawable.toolbar_forward_selector_night);

            if (backwardView.isEnabled()) {
                backwardView.setAlpha(NightModeManager.halfAlpha);
            } else {
                backwardView.setAlpha(NightModeManager.softAlpha);
            }
            if (forwardView.isEnabled()) {
                forwardView.setAlpha(NightModeManager.halfAlpha);
            } else {
                forwardView.setAlpha(NightModeManager.softAlpha);
            }
            if (ConfigManager.getInstance().isPrivacyMode()) {
                privacyLogo.setAlpha(NightModeManager.dimAlpha);
            } else {
                privacyLogo.setAlpha(NightModeManager.fullAlpha);
            }

        } else {
            ((ImageView) backwardView).setImageResource(R.drawable.toolbar_backward_selector);
            ((ImageView) forwardView).setImageResource(R.drawable.toolbar_forward_selector);
            backwardView.setAlpha(NightModeManager.fullAlpha);
            forwardView.setAlpha(NightModeManager.fullAlpha);
        }
    }

    /**
     * Outside a surfer page, back is always enabled whatever canBackward says. Forward always
     * follows canForward. loading is not shown on this bar.
     */
    public void updateState(boolean isSurferPage, boolean loading,
                            boolean canForward, boolean canBackward) {
        if (isSurferPage) {
            if (canBackward) {
                backwardView.setEnabled(true);
                rlBackward.setEnabled(true);
            } else {
                backwardView.setEnabled(false);
                rlBackward.setEnabled(false);
            }
            if (canForward) {
                forwardView.setEnabled(true);
                rlForward.setEnabled(true);
            } else {
                forwardView.setEnabled(false);
                rlForward.setEnabled(false);
            }
        } else {
            backwardView.setEnabled(true);
            rlBackward.setEnabled(true);
            if (canForward) {
                forwardView.setEnabled(true);
                rlForward.setEnabled(true);
            } else {
                forwardView.setEnabled(false);
                rlForward.setEnabled(false);
            }
        }
        // Runs after the enable flags change, because the night-mode alpha of each arrow is chosen
        // from its enabled state.
        setNightMode(ConfigManager.getInstance().getNightMode());
    }
    /**
     * With card news on, a true argument shows the news label and icon and false shows home; with
     * it off, the home label is always used.
     */
    public void setHomePageShown(boolean isSurferPage){
        if (ConfigManager.getInstance().isCardNewsEnabled()){
            if (isSurferPage){
                homeTab.getTextView().setText(R.string.tool_bar_news);
                homeTab.getImageView().setImageDrawable(activity.getResources().
                        getDrawable(R.drawable.tab_newslist));
            }else {
                homeTab.getTextView().setText(R.string.tool_bar_home);
                homeTab.getImageView().setImageDrawable(activity.getResources().
                        getDrawable(R.drawable.tab_home));
            }
        }else {
            homeTab.getTextView().setText(R.string.tool_bar_home);
            homeTab.getImageView().setImageDrawable(activity.getResources().
                    getDrawable(R.drawable.tab_home));
        }

    }

    /**
     * Shows the bar at once, with no animation, and marks it visible.
     */
    @Override
    public void hideOverlay() {
        toolbarBottom.setVisibility(View.VISIBLE);
        toolbarVisible = true;
    }

    /**
     * Plays the toolbar_bottom_in animation and hides the bar only when it ends, so isShowing
     * stays true while the animation runs.
     */
    @Override
    public void reset() {
        final Animation destAnimation = AnimationUtils.loadAnimation(activity, R.anim.toolbar_bottom_in);
        toolbarBottom.startAnimation(destAnimation);
        destAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                toolbarBottom.setVisibility(View.GONE);
                toolbarVisible = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public boolean isShowing() {
        return toolbarVisible;
    }

    @Override
    public void putIntPref(String key, int value) {
        // Only TOOLBAR_POS is acted on; any other key is ignored, and a null key throws on equals.
        if (key.equals("TOOLBAR_POS")) {
            helper.setState(value);
        }

    }

    @Override
    public void putStringPref(String key, String value) {

    }

    @Override
    public void putBoolPref(String key, boolean value) {

    }

    /**
     * Hides the bar at once, with no animation.
     */
    @Override
    public void cancel() {
        toolbarBottom.setVisibility(View.GONE);
        toolbarVisible = false;
    }
    /**
     * activity must be a BrowserActivity, or the cast throws. The Boolean argument is unboxed, so
     * null throws. The news label appears only when the flag is true and the activity reports its
     * home page as shown.
     */
    public void updateHomeTabText(Boolean mIsSurferHomepage) {

        if (mIsSurferHomepage){
            if (((BrowserActivity)activity).isHomePageShown()){
                homeTab.getTextView().setText(R.string.tool_bar_news);
                homeTab.getImageView().setImageDrawable(activity.getResources().
                        getDrawable(R.drawable.tab_newslist));
            }else{
                homeTab.getTextView().setText(R.string.tool_bar_home);
                homeTab.getImageView().setImageDrawable(activity.getResources().
                        getDrawable(R.drawable.tab_home));
            }

        }else {
            homeTab.getTextView().setText(R.string.tool_bar_home);
            homeTab.getImageView().setImageDrawable(activity.getResources().
                    getDrawable(R.drawable.tab_home));
        }

    }


    @Override
    public void onClick(View v) {
        // Debounces every path into this method, including clicks that onTouchUp synthesizes from
        // raw touches, so a second tap inside the fast-click window does nothing.
        if (FastClickUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_backward:
                navigationCallback.goBack();
                trackClick("后退");
                break;
            case R.id.rl_forward:
                navigationCallback.goForward();
                trackClick("前进");
                break;
            case R.id.rl_home:
                navigationCallback.goHome();
                trackClick("主页");
                break;
            case R.id.rl_menu:
            case R.id.tab_menu_button:
                // A menu press is dropped while the search frame opened by a long press is active.
                if (searchActive) {
                    return;
                }
                // Storage permission is requested only on API 23 through 29 (M to Q), before the
                // menu toggles.
                final int currentApiVersion = Build.VERSION.SDK_INT;
                if (currentApiVersion >= Build.VERSION_CODES.M
                        && currentApiVersion <= Build.VERSION_CODES.Q) {
                    PermissionUtils.requestStoragePermissions(activity);
                }
                navigationCallback.toggleMenu();
                break;
            // The done button toggles the menu closed without the searchActive check that the menu
            // button has.
            case R.id.rl_menu_done: {
                navigationCallback.toggleMenu();
            }
            break;
            case R.id.rl_multiwindow:
                navigationCallback.showMultiWindow();
                trackClick("多标签");
                break;
            case R.id.tab_home:
                if (!ConfigManager.getInstance().isCardNewsEnabled()){
                    homeTab.getTextView().setText(R.string.tool_bar_home);
                    homeTab.getImageView().setImageDrawable(activity.getResources().
                            getDrawable(R.drawable.tab_home));
                }else {
                    // With card news on, the label flips between home and news according to
                    // whether the home page is shown. The bottom-bar visibility chosen here is
                    // then overridden by the tab's selection state below, so the final result
                    // follows homeTab.isSelected().
                    if (((BrowserActivity)activity).isHomePageShown()){
                        ((BrowserActivity)activity).showBottomBar();
                        homeTab.getTextView().setText(R.string.tool_bar_home);
                        homeTab.getImageView().setImageDrawable(activity.getResources().
                                getDrawable(R.drawable.tab_home));

                    }else{
                        ((BrowserActivity)activity).hideBottomBar();
                        homeTab.getTextView().setText(R.string.tool_bar_news);
                        homeTab.getImageView().setImageDrawable(activity.getResources().
                                getDrawable(R.drawable.tab_newslist));

                    }
                    if (homeTab.isSelected()){
                        ((BrowserActivity)activity).showBottomBar();
                    }else {
                        ((BrowserActivity)activity).hideBottomBar();
                    }

                }
                break;
            case R.id.tab_game:
                // This tab and the short-video tab open the same activity and differ only in the
                // static contentType they set on its class before starting it.
                Intent il = new Intent(activity, CpuVideoActivity.class);
                CpuVideoActivity.contentType = 0x446;
                activity.startActivity(il);
                trackClick("tab_l_video_click");
                break;
            case R.id.tab_short_video:
                Intent isv = new Intent(activity, CpuVideoActivity.class);
                CpuVideoActivity.contentType = 0x43d;
                activity.startActivity(isv);
                trackClick("tab_short_video_click");
                break;
            case R.id.tv_bottom_tip_close:
                // Both tip buttons remove tipView and hide the tip container; the settings button
                // also opens SettingActivity with a custom action and a slide-from-right
                // transition.
                tipLayout.removeView(tipView);
                tipLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_bottom_tip_setting:
                tipLayout.removeView(tipView);
                tipLayout.setVisibility(View.GONE);
                Intent intent = new Intent(activity, SettingActivity.class);
                intent.setAction("com.ellelio.browser.ACTION_EMPHASIZE_SLIDING");
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_from_right,
                        R.anim.slide_out_to_left);
                break;
            case R.id.tab_self:
                // Opens the novel activity without a trackClick report.
                Intent ii = new Intent(activity, CpuNovelActivity.class);
                activity.startActivity(ii);
                break;
            default:
                break;
        }
    }


    /**
     * Converts 40 dp to pixels; at a display density of 2 this is about 80 pixels.
     */
    public int getBarHeight() {
        return DensityUtils.dp2px(activity, BAR_HEIGHT_DP);
    }


    // Opens the search frame after a long press on the menu button.
    private class LongPressTask implements Runnable {
        @Override
        public void run() {
            showSearchFrame();
        }
    }

    /**
     * Records where the gesture started and marks it as a possible click. onTouchMove measures
     * distance from these coordinates, and onTouchUp checks the flag.
     */
    public void onTouchDown(MotionEvent event) {

        downX = event.getX();
        downY = event.getY();
        touchActive = true;
        lastX = downX;

        clickCandidate = true;

        tapTimeout = ViewConfiguration.getTapTimeout();
        // The long-press delay is the tap timeout plus the long-press timeout; with 100 ms and 500
        // ms the search frame opens 600 ms after the down.
        longPressTime = tapTimeout + ViewConfiguration.getLongPressTimeout();

        View button = itemAt(downX);
        pressedView = button;
        // Pressing an enabled button clears searchActive, which lets the menu button work again
        // after a search.
        if (button != null && button.isEnabled()) {
            searchActive = false;
            pressedView.setPressed(true);
        }

        // Created once and reused, so the same instance can be removed later by onTouchMove and
        // onTouchUp.
        if (longPressTask == null) {
            longPressTask = new LongPressTask();
        }

        // rlMenu is pressed here only when the down landed on it just above, so the long press is
        // armed only for a touch that starts on the menu button while the menu is closed.
        if (!menuView.isShown() && rlMenu.isPressed()) {
            rlMenu.postDelayed(longPressTask, longPressTime);
        }
    }

    public boolean onTouchMove(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // Stays a click while the finger is less than 20 dp from the down point on both axes; at
        // density 2 a 30-pixel move keeps it, and a 50-pixel move ends it.
        if (clickCandidate
                && Math.abs(downX - x) < DensityUtils.dp2px( activity.getApplicationContext(),TOUCH_SLOP_DP)
                && Math.abs(downY - y) < DensityUtils.dp2px(activity.getApplicationContext(),TOUCH_SLOP_DP)) {
            clickCandidate = true;
            LogUtil.logWarn(TAG, "mToolbarBottomClick=true");
            return true;
        }
        LogUtil.logWarn(TAG, "mToolbarBottomClick=false");
        // Once the slop is exceeded, the gesture stops being a click and the pending long press is
        // cancelled. Every later move in this gesture then takes this path, because clickCandidate
        // stays false until the next down.
        clickCandidate = false;
        rlMenu.removeCallbacks(longPressTask);

        if (pressedView != null && pressedView.isEnabled()) {
            pressedView.setPressed(false);
        }

        // Moves the reference point to the current position; the value only matters again after
        // the next onTouchDown resets it.
        downX = x;
        downY = y;
        return false;
    }

    @Override
    public void show() {
        // Starts the toolbar_bottom_out animation and marks the bar visible at once, without
        // waiting for the animation to end.
        final Animation destAnimation = AnimationUtils.loadAnimation(activity, R.anim.toolbar_bottom_out);
        toolbarBottom.startAnimation(destAnimation);
        toolbarBottom.setVisibility(View.VISIBLE);
        toolbarVisible = true;

    }


    public boolean onTouchUp(MotionEvent event) {
        // Cancelled first so that lifting the finger before the delay never opens the search
        // frame.
        rlMenu.removeCallbacks(longPressTask);
        if (clickCandidate) {
            LogUtil.logWarn(TAG, "performClick");
            // The target is taken from the lift position, not from pressedView, so a touch that
            // slides to a neighbouring button within the slop clicks that neighbour.
            View button = itemAt(event.getX());

            // Event a57 is reported for every tap while the menu-done strip is hidden, even when
            // the tap lands outside all buttons.
            if (menuDoneView != null && menuDoneView.getVisibility() != View.VISIBLE) {
                StatisticsReporter.onEvent("a57");
            }

            if (button != null && button.isEnabled()) {
                // Goes through onClick, so the fast-click debounce and the switch on view id both
                // apply.
                onClick(button);
            }

            clickCandidate = false;
            if (pressedView != null && pressedView.isEnabled()) {
                pressedView.setPressed(false);
            }
            // True tells the caller that the gesture was used as a click.
            return true;
        }
        return false;
    }

    /**
     * Stores the two collaborators, then reruns initViews, which rebinds every view and registers
     * with ConfigManager again.
     */
    public void init(BrowserMenuListener model, MenuStateProvider tabDelegate) {
        toolbarModel = model;
        this.tabDelegate = tabDelegate;
        initViews();
    }

    public void showSearchFrame() {
        // Set before any check, so menu clicks stay blocked even when searchFrame is null and
        // nothing opens.
        searchActive = true;
        // On the home page the search frame opens empty over home_frame; otherwise it is prefilled
        // with the current URL, or empty when there is none, over content_frame.
        if (TabViewManager.getInstance().isHomePage()) {
            if (searchFrame != null) {
                searchFrame.onViewAdded("", activity.findViewById(R.id.home_frame));
            }

        } else {
            if (searchFrame != null) {
                String url = TabViewManager.getInstance().getCurrentUrl();
                if (!TextUtils.isEmpty(url) ){
                    searchFrame.onViewAdded(url, activity.findViewById(R.id.content_frame));
                }else {
                    searchFrame.onViewAdded("", activity.findViewById(R.id.content_frame));
                }

            }
        }
    }

    /**
     * Lays the toolbar panes out again for the new screen width.
     */
    public void onConfigurationChanged() {
        helper.expand();
    }

    /**
     * registerListener and destroy are meant to be paired; initViews also adds this as a listener
     * on every run.
     */
    public void registerListener() {
        ConfigManager.getInstance().addListener(this);
    }

    public void destroy() {
        ConfigManager.getInstance().removeListener(this);
    }

    /**
     * Exactly one of the bottom tab bar and the menu button is left visible. The tab bar is shown
     * only when the bottom tabs are enabled and the current tab is the home page.
     */
    public void refresh() {
        if (!ConfigManager.getInstance().isTabBottomEnabled()){
            bottomBar.setVisibility(View.GONE);
            menuShown.setVisibility(View.VISIBLE);
        }else {
            if (TabViewManager.getInstance().isHomePage()){
                bottomBar.setVisibility(View.VISIBLE);
                menuShown.setVisibility(View.GONE);
            }else{
                bottomBar.setVisibility(View.GONE);
                menuShown.setVisibility(View.VISIBLE);
            }
        }
    }

}
