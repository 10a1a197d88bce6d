package com.ellelio.browser.share;

import java.io.Serializable;

/**
 * What a content-page share button hands over: the id of the video to share.
 */
public class ShareParams implements Serializable {
    public final String videoId;

    public ShareParams(String videoId) {
        this.videoId = videoId;
    }
}
