package com.ellelio.browser.appstate;

import java.util.Random;

/**
 * Parts of the server request urls.
 */
public class ApiUrls {
    private static final Random RANDOM = new Random();

    /** A fresh value for the "cv" parameter; the server sends it back so an answer is matched to its request. */
    public static String randomSuffix() {
        return String.valueOf(100000 + RANDOM.nextInt(900000));
    }
}
