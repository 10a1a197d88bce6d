package com.ellelio.browser.download_refactor;

/** A bad argument to ByteCodec. */
public class ParamException extends Exception {
    public ParamException(String message) {
        super(message);
    }
}
