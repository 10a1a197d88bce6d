// Stand-in for the novel reader SDK's views (com.baidu.searchbox), which no registry serves: an image
// view loading its picture from a URL.
package com.baidu.searchbox.noveladapter.fresco;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

public class NovelContainerImageView extends AppCompatImageView {
    public NovelContainerImageView(Context context) {
        super(context);
    }

    public NovelContainerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageURI(String url) {
        Glide.with(this).load(url).into(this);
    }
}
