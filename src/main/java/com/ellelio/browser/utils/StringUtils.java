package com.ellelio.browser.utils;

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
}
