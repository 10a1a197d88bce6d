// Stand-in for the novel reader SDK's views (com.baidu.searchbox), which no registry serves: a bar
// offering to jump back to the position being read, shown for a while.
package com.baidu.searchbox.novel.reader.tts.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class GlobalTtsReadCurrentPositionView extends AppCompatTextView {
    private final Runnable hide = this::dismiss;

    public GlobalTtsReadCurrentPositionView(Context context) {
        super(context);
    }

    public GlobalTtsReadCurrentPositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSubText(String text) {
        setText(text);
    }

    /** Shows the bar, fading in when animate, and hides it after durationMs when that is positive. */
    public void show(int durationMs, boolean animate) {
        removeCallbacks(hide);
        setVisibility(VISIBLE);
        if (animate) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(200).start();
        }
        if (durationMs > 0) {
            postDelayed(hide, durationMs);
        }
    }

    public void dismiss() {
        removeCallbacks(hide);
        setVisibility(GONE);
    }
}
