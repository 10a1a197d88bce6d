// Stand-in for the novel reader SDK's views (com.baidu.searchbox), which no registry serves: the
// reader's menu view.
package com.baidu.searchbox.reader.view;

import android.content.Context;
import android.widget.FrameLayout;

public class ReaderMenu extends FrameLayout {
    public ReaderMenu(Context context) {
        super(context);
    }
}
