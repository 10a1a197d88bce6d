// Stand-in for the novel reader SDK's views (com.baidu.searchbox), which no registry serves: the
// player's scrolling background.
package com.baidu.searchbox.novel.reader.tts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollDragView extends ScrollView {
    public ScrollDragView(Context context) {
        super(context);
    }

    public ScrollDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
