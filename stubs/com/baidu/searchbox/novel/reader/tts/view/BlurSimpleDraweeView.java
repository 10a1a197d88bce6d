// Stand-in for the novel reader SDK's views (com.baidu.searchbox), which no registry serves: the
// player's background picture, loaded from a URL and shown softened (scaled down, then up).
package com.baidu.searchbox.novel.reader.tts.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

public class BlurSimpleDraweeView extends AppCompatImageView {
    private static final int BLUR_SIZE = 24;

    public BlurSimpleDraweeView(Context context) {
        super(context);
    }

    public BlurSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurURI(String url) {
        setScaleType(ScaleType.CENTER_CROP);
        Glide.with(this).load(url).override(BLUR_SIZE).into(this);
    }
}
