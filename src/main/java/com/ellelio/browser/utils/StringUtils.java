package com.ellelio.browser.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     *转化为大写的英文字符
     */
    public static  String toUpperIfLetter(String word){
        // matches covers the whole string, so only a single ASCII letter is uppercased. "ab" is
        // returned unchanged.
        if(word.matches("[a-zA-Z]")){
            return word.toUpperCase();
        }
        return word;
    }

    /**
     *是否只有字母或数字
     */
    public static boolean isLettersOrDigits(String word){
        // The empty string gives false and null throws.
        return word.matches("[a-zA-Z0-9]+");
    }

    /**
     *判断是否是汉字
     */
    public static boolean isChinese(String word){
        // True only for exactly one character in the U+4E00–U+9FA5 range.
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = p.matcher(word);
        return m.matches();
    }

    /**
     *是否只有英文字母和数字的字符串
     */
    public static boolean isAlphaNumeric(String word){
        return word.matches("[a-zA-Z0-9]+");
    }

    /**
     *是否是不包括汉字的标点符号
     */
    public static boolean isPunctuation(String word){
        // Exactly one printable ASCII character that is not a letter or digit. For example "!" is
        // true, while "a" and "!!" are false.
        return word.matches("((?=[\\x21-\\x7e]+)[^A-Za-z0-9])");
    }

    // Checks on the first character of a title or address, built on the one-character tests above.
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
