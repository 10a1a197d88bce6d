package com.ellelio.browser.appstate;

/**
 * Process-wide values shared by the screens: screen size, touch thresholds and a few session flags.
 */
public class AppConfig {

    /** Screen size in pixels, set at start and on configuration changes. */
    public static int screenWidth;
    public static int screenHeight;

    /** Set by BrowserActivity when full screen is applied. */
    public static boolean isFullScreen;

    /** Touch slop in pixels, read by the drag and swipe handlers. */
    public static int touchSlop;

    /** Width in pixels of the screen edge where a swipe back/forward may start. */
    public static int swipeEdgeWidth;

    /** Distance in pixels a swipe must travel before it counts. */
    public static int statusBarHeight;

    /** Variant switch of the build (texts and ad rules differ for 1 and 6). */
    public static int retryCount;

    /** Once-per-process tip flags. */
    public static boolean slideTipShown;
    public static boolean editLogoGuideShown;

    /** Base URL of the site logo images (md5 of the host + ".png"). */
    public static String imageBaseUrl = "http://api.service.example/logo/";

    /** Marker of the search-ad redirect in the engine list. */
    public static String searchAdKey = "ad";
}
