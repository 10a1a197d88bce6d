package com.ellelio.browser.utils;

import android.text.TextUtils;

/**
 * Checks on the first character of a title or address, built on StringUtils' one-character tests.
 */
public class StringUtils2 {

    /** The first character of a title, upper-cased when it is a letter; "" for an empty title. */
    public static String getInitialWord(String title) {
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        return StringUtils.toUpperIfLetter(title.substring(0, 1));
    }

    /** Keeps only letters, digits and Chinese characters. */
    public static String removeSpecialChars(String text) {
        return text == null ? "" : text.replaceAll("[^a-zA-Z0-9\u4E00-\u9FA5]", "");
    }

    public static boolean isAlphanumeric(String text) {
        return text != null && StringUtils.isAlphaNumeric(text);
    }

    public static boolean startsWithChinese(String text) {
        return !TextUtils.isEmpty(text) && StringUtils.isChinese(text.substring(0, 1));
    }

    public static boolean startsWithLetter(String text) {
        return !TextUtils.isEmpty(text) && text.substring(0, 1).matches("[a-zA-Z]");
    }

    public static boolean startsWithDigit(String text) {
        return !TextUtils.isEmpty(text) && Character.isDigit(text.charAt(0));
    }

    /** True when the first character is ASCII punctuation other than a dot. */
    public static boolean startsWithSymbol(String text) {
        return !TextUtils.isEmpty(text) && !startsWithDot(text) && StringUtils.isPunctuation(text.substring(0, 1));
    }

    public static boolean startsWithDot(String text) {
        return !TextUtils.isEmpty(text) && text.charAt(0) == '.';
    }

    public static boolean hasDot(String text) {
        return text != null && text.contains(".");
    }
}
