/*
 * Shortens bookmark or folder titles for display to a character limit, 10 by default, and appends
 * an ellipsis.
 */
package com.ellelio.browser.bookmark;

import android.text.TextUtils;

public class BookmarkUtils {
    public static String formatFolderName(String bookmarkTitle) {
        return formatFolderName(bookmarkTitle, 10);
    }

    public static String formatFolderName(String bookmarkTitle, int numLimit) {
        // Null or empty titles come back as given.
        if (TextUtils.isEmpty(bookmarkTitle)) {
            return bookmarkTitle;
        }
        String formattedName;
        // A title exactly numLimit long stays whole; with limit 10, a 12-character title becomes
        // its first 10 characters plus "…".
        if (bookmarkTitle.length() > numLimit) {
            formattedName = bookmarkTitle.substring(0, numLimit) + "…";
        } else {
            formattedName = bookmarkTitle;
        }
        return formattedName;
    }
}
