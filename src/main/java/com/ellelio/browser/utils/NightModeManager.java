package com.ellelio.browser.utils;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.manager.ThreadManager;

import java.io.File;

/**
 * Night and eye-care display levels: the alpha values views use in night mode, and the current
 * eye-care mode with its page styles (files/eyemode.dat, one CSS rule a line for the colour modes
 * 2 to 6; the default mode 1 has none).
 */
public class NightModeManager {

    public static final float fullAlpha = 1.0f;
    public static final float mediumAlpha = 0.7f;
    public static final float halfAlpha = 0.5f;
    public static final float softAlpha = 0.6f;
    public static final float dimAlpha = 0.4f;
    public static final float ALPHA = dimAlpha;
    public static final float BRIGHT = fullAlpha;
    /** Drawable alpha levels (0..255). */
    public static final int lowLevel = 77;
    public static final int maxLevel = 255;

    private static NightModeManager instance;
    private int mode = 1;
    private String[] styles = new String[0];

    public static synchronized NightModeManager getInstance() {
        if (instance == null) {
            instance = new NightModeManager();
        }
        return instance;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


    /** The style of the current eye-care mode, or "" for the default and when none is loaded for it. */
    public String getStyle() {
        String[] s = styles;
        return mode >= 2 && mode - 1 <= s.length ? s[mode - 2] : "";
    }

    /** Reads files/eyemode.dat in the background. */
    public void loadStyleFileAsync() {
        ThreadManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                String text = FileUtils.readFileText(new File(ForEverApp.getInstance().getFilesDir(), "eyemode.dat"), "utf-8");
                if (text != null) {
                    styles = text.split("\n");
                }
            }
        });
    }
}
