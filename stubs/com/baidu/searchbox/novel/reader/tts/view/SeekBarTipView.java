// Stand-in for the novel reader SDK's views (com.baidu.searchbox), which no registry serves: a tip
// that shows a text above the seek bar's thumb.
package com.baidu.searchbox.novel.reader.tts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class SeekBarTipView extends AppCompatTextView {
    public SeekBarTipView(Context context) {
        super(context);
    }

    public SeekBarTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Moves the tip along its parent's width to the thumb's place for progress out of max. */
    public void updatePosition(int progress, int max) {
        View parent = (View) getParent();
        if (parent == null || max <= 0) {
            return;
        }
        float room = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight() - getWidth();
        setTranslationX(Math.max(0f, room) * progress / max);
    }

    public void showTip(String text) {
        setText(text);
        setVisibility(VISIBLE);
    }
}
