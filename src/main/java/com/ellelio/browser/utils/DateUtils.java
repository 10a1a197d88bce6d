/*
 * Formats dates as year-month-day strings in the device's default time zone and compares two dates
 * by calendar day, logging the outcome.
 */
package com.ellelio.browser.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    /**
     * 86,400,000 milliseconds, which fits in an int.
     */
    private static final int MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

    public static String today() {
        Date date = new Date();
        // A new formatter is built on each call, so no formatter instance is shared between
        // callers or threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    public static String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }
    public static String yesterday() {
        // Steps back 24 hours from the current instant before formatting.
        Date date = new Date(new Date().getTime() - MILLIS_PER_DAY);
        return formatDate(date);
    }
    
    /**
     * Compares only the local year, month and day fields, so two different times on the same date
     * match.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        if (date1.getYear() == date2.getYear() && date1.getMonth() ==
                date2.getMonth() && date1.getDate() == date2.getDate()) {
            LogUtil.logInfo("date","same day");
            return true;
        } else {
            LogUtil.logInfo("date","different day");
            return false;
        }
    }
}
