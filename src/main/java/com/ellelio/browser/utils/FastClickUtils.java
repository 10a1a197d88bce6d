/*
 * Reports a click as a fast repeat when it comes under 600 milliseconds after the last accepted
 * click; repeats never move that time.
 */
package com.ellelio.browser.utils;

/**
 * 防重复点击工具类
 */
public class FastClickUtils {
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 600) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
