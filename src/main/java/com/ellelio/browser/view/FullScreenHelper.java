package com.ellelio.browser.view;

import android.app.Activity;
import android.view.View;

import com.ellelio.browser.R;
import com.ellelio.browser.appstate.AppConfig;
import com.ellelio.browser.listener.EventCallback;
import com.ellelio.browser.listener.OverlayController;
import com.ellelio.browser.listener.PreferenceWriter;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.utils.DensityUtils;

/**
 * Drives full-screen mode through the floating button, the top and bottom overlay controllers and
 * the ENABLE_FULL_SCREEN preference. enterFullScreen hides the bars and shows the button;
 * exitFullScreen (also a tap on the button) shows the bars again. hidden is true while the bars are
 * shown over full screen and also while the feature is disabled.
 */
public class FullScreenHelper implements View.OnClickListener, EventCallback, PreferenceWriter {
    private static final int BUTTON_MARGIN_DP = 110;
    private FullScreenButton fullScreenButton;
    private boolean fullScreenEnabled;
    private boolean hidden;
    private OverlayController enterListener;
    private OverlayController exitListener;
    private SearchBar menuCallback;
    private Activity activity;
    private View progressView;

    public FullScreenHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Hides the bars again with a reset, but only when the feature is enabled and the bars are
     * shown over full screen.
     */
    @Override
    public void onTouchStart() {
        if (fullScreenEnabled && hidden) {
            enterFullScreen(true);
        }
    }

    /**
     * Hides the bars and shows the button. stopScroll picks reset over cancel for the top
     * controller. The bottom controller is reset whenever it is showing.
     */
    public void enterFullScreen(boolean stopScroll) {
        if (enterListener.isShowing()) {
            if (stopScroll) {
                enterListener.reset();
            } else {
                enterListener.cancel();
            }
        }
        if (exitListener.isShowing()) {
            exitListener.reset();
        }
        fullScreenButton.setVisibility(View.VISIBLE);
        hidden = false;
    }

    /**
     * Call this before any other method, since the enter, exit and event paths use the fields it
     * sets. It registers a config listener that unregister removes.
     */
    public void bind(OverlayController top, OverlayController bottom, SearchBar callback) {
        enterListener = top;
        exitListener = bottom;
        menuCallback = callback;
        fullScreenButton = activity.findViewById(R.id.full_screen_btn);
        fullScreenButton.setOnClickListener(this);
        progressView = activity.findViewById(R.id.fullscreen_progress);
        fullScreenEnabled = ConfigManager.getInstance().isFullScreen();
        // This runs 100 ms after the code below. By then the button has already been hidden if the
        // feature is off, and it is shown again only if the feature is on.
        ThreadManager.postOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: with a screen width of 1080 and dp2px(10) = 30, x = 1080 - 330 - 30 =
                // 720.
                int x = AppConfig.screenWidth - DensityUtils.dp2px(activity, BUTTON_MARGIN_DP)
                        - DensityUtils.dp2px(activity, 10);
                int y = AppConfig.screenHeight - DensityUtils.dp2px(activity, BUTTON_MARGIN_DP)
                        - DensityUtils.dp2px(activity, 10);
                fullScreenButton.setPosition(x, y);

                if (fullScreenEnabled) {
                    fullScreenButton.setVisibility(View.VISIBLE);
                }
            }
        }, 100);
        if (fullScreenEnabled) {
            hidden = false;
        } else {
            fullScreenButton.setVisibility(View.GONE);
            hidden = true;
        }
        ConfigManager.getInstance().addListener(this);
    }

    public boolean isHidden() {
        return hidden;
    }

    public void unregister() {
        ConfigManager.getInstance().removeListener(this);
    }

    public void onConfigurationChanged() {
        ThreadManager.postOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                int x = AppConfig.screenWidth - DensityUtils.dp2px(activity, BUTTON_MARGIN_DP)
                        - DensityUtils.dp2px(activity, 10);
                int y = AppConfig.screenHeight - DensityUtils.dp2px(activity, BUTTON_MARGIN_DP)
                        - DensityUtils.dp2px(activity, 10);
                fullScreenButton.setPosition(x, y);
            }
        }, 100);
    }

    /**
     * Shows the bars and hides the button. showOverlay chooses between show and hideOverlay for the
     * top controller. The bottom slot shows the search bar instead whenever menuCallback is open.
     */
    public void exitFullScreen(boolean showOverlay) {
        if (showOverlay) {
            enterListener.show();
        } else {
            enterListener.hideOverlay();
        }
        if (menuCallback.isOpen()) {
            menuCallback.show();
        } else {
            exitListener.show();
        }
        fullScreenButton.setVisibility(View.GONE);
        hidden = true;
    }

    /**
     * A tap brings the bars back with the overlay. INVISIBLE hides the progress view but keeps its
     * layout space.
     */
    @Override
    public void onClick(View v) {
        exitFullScreen(true);
        progressView.setVisibility(View.INVISIBLE);
    }

    /**
     * Only ENABLE_FULL_SCREEN is handled. The new value changes neither the button's visibility
     * nor hidden until the next enter or exit.
     */
    @Override
    public void putBoolPref(String key, boolean value) {
        if (key.equals("ENABLE_FULL_SCREEN")) {
            fullScreenEnabled = value;
        }
    }

    @Override
    public void putIntPref(String key, int value) {

    }

    @Override
    public void putStringPref(String key, String value) {

    }
}
